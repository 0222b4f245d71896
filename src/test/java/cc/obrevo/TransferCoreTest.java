package cc.obrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import cc.obrevo.contacts.ContactCounter;
import cc.obrevo.sms.SmsCounter2;
import cc.obrevo.utils.Constants;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.StartClientService;
import cc.obrevo.utils.StartServerService;
import cc.obrevo.utils.ThemeUtils;

import device.PhoneStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TransferCoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Message> serverSeen = new ArrayList<>(), clientSeen = new ArrayList<>();
	private ServiceController<StartServerService> server;
	private ServiceController<StartClientService> client;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneStoreProvider.register();
		resolver = context.getContentResolver();
	}

	@After
	public void tearDown() {
		if (client != null) {
			client.destroy();
		}
		if (server != null) {
			server.destroy();
		}
	}

	private Handler recorder(List<Message> seen) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(Message.obtain(msg));
			}
		};
	}

	private static Message find(List<Message> seen, int what) {
		for (Message m : seen) {
			if (m.what == what) {
				return m;
			}
		}
		return null;
	}

	/** Runs the main looper until done (at most 5 s). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private Message await(List<Message> seen, int what) throws InterruptedException {
		await(() -> find(seen, what) != null);
		return find(seen, what);
	}

	private void addContact(String name, String... numbers) {
		long id = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, id);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, v);
		for (String number : numbers) {
			v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Phone.NUMBER, number);
			resolver.insert(Data.CONTENT_URI, v);
		}
	}

	private String column(Uri uri, String name) {
		Cursor c = resolver.query(uri, new String[] { name }, null, null, "_id");
		StringBuilder all = new StringBuilder();
		while (c.moveToNext()) {
			all.append(c.getString(0)).append(';');
		}
		c.close();
		return all.toString();
	}

	@Test
	public void contactsAndMessagesReachTheOtherPhone() throws Exception {
		addContact("Ann", "111", "222");
		addContact("Bob", "333");
		ContentValues sms = new ContentValues();
		sms.put("address", "111");
		sms.put("body", "Hi <you>\n& bye");
		sms.put("date", 5L);
		resolver.insert(Uri.parse("content://sms"), sms);
		new ContactCounter(context, recorder(clientSeen));
		new SmsCounter2(context, recorder(clientSeen));
		await(clientSeen, 1);
		await(clientSeen, 2);
		assertEquals(2, ContactCounter.count());
		assertEquals(1, SmsCounter2.count());

		PhoneStoreProvider.register(); // the receiving phone's empty stores
		startServer();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, StartServerService.class), server.get().onBind(null));
		RTransferActivity a = Robolectric.buildActivity(RTransferActivity.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		startClient(new FileObject("c", ThemeUtils.cacheDir + "/c.xml", 12289),
				new FileObject("m", ThemeUtils.cacheDir + "/m.xml", 12290));
		client.get().pauseTransfer();
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Server_Finish_Activity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(next[0].getBooleanExtra("hasContacts", false) && next[0].getBooleanExtra("hasSms", false));
		assertEquals("Ann;Ann;Bob;", column(Phone.CONTENT_URI, Phone.DISPLAY_NAME));
		assertEquals("111;222;333;", column(Phone.CONTENT_URI, Phone.NUMBER));
		assertEquals("Hi <you>\n& bye;", column(Uri.parse("content://sms"), "body"));
	}

	private FileObject file(String name, int size, int type) throws Exception {
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return new FileObject(name, file.getPath(), type);
	}

	private List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	private void startClient(FileObject... files) {
		Intent intent = new Intent(context, StartClientService.class);
		intent.putParcelableArrayListExtra("sendAllPath", new ArrayList<>(Arrays.asList(files)));
		intent.putExtra("seleteApIp", "127.0.0.1");
		client = Robolectric.buildService(StartClientService.class, intent).create().startCommand(0, 1);
		client.get().setHandler(recorder(clientSeen));
	}

	private void startServer() {
		server = Robolectric.buildService(StartServerService.class).create().startCommand(0, 1);
		server.get().setHandler(recorder(serverSeen));
	}

	private void startBoth(FileObject... files) throws Exception {
		startServer();
		startClient(files);
		assertEquals(true, await(serverSeen, 1221).obj);
	}

	@Test
	public void filesLandInTheirFolders() throws Exception {
		startBoth(file("a.jpg", 20000, 12292), file("b.mp3", 4, 12294));
		await(() -> !broadcasts().isEmpty());
		Intent conn = broadcasts().get(0);
		assertTrue(conn.getBooleanExtra("isconn", false) && conn.getBooleanExtra("isAdequate", false));
		client.get().pauseTransfer();
		assertEquals(20004L, await(serverSeen, 1224).obj);
		assertEquals(20004L, await(clientSeen, 20484).obj);
		String root = Environment.getExternalStorageDirectory().getPath();
		Bundle first = (Bundle) find(serverSeen, 1222).obj;
		assertEquals(root + Constants.IMAGE_DIR + "/a.jpg", first.getString("path"));
		assertEquals(".jpg", first.getString("suffix"));
		assertEquals(12292, first.getInt("type"));
		assertEquals(20000, new File(root + Constants.IMAGE_DIR, "a.jpg").length());
		assertEquals(4, new File(root + Constants.MUSIC_DIR, "b.mp3").length());
		assertEquals(2, serverSeen.stream().filter(m -> m.what == 1230).count());
	}

	@Test
	public void noReceiverMeansNoConnection() throws Exception {
		startClient(file("a.jpg", 10, 12292));
		await(() -> !broadcasts().isEmpty());
		assertFalse(broadcasts().get(0).getBooleanExtra("isconn", true));
	}

	@Test
	public void senderCancelReachesTheReceiver() throws Exception {
		startBoth(file("a.jpg", 10, 12292));
		client.get().cancelTransfer();
		await(serverSeen, 1227);
	}
}
