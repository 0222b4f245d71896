/*
 * Runs a receiving and a sending phone in one Robolectric process. ReceiveActivity starts the
 * server service once the shadowed hotspot reports enabled; SearchActivity scans, is tapped onto
 * the app's own hotspot and starts the client service. The DHCP server address is set to loopback,
 * so the client reaches the server in the same JVM. Started services are only recorded, so
 * startCommand hands each service its starting intent. open collects started-activity intents into
 * a shared list and builds the requested screen. The tests check both finish screens, cancelling
 * from either side, the join timeout, lack of space, foreign hotspots and the release of resources
 * when screens close.
 */
package cc.obrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.contacts.ContactCounter;
import cc.obrevo.sms.SmsCounter2;
import cc.obrevo.utils.Constants;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.StartClientService;
import cc.obrevo.utils.StartServerService;
import cc.obrevo.utils.ThemeUtils;
import cc.obrevo.utils.WifiApManager;
import cc.welinkbn.R;

import device.PhoneStoreProvider;
import device.ShadowHotspot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/** A receiving and a sending phone in one run, joined over loopback through their own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHotspot.class)
public class TransferFlowTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * Intents taken off the app's started-activity queue but not yet built. Keeping them lets a
	 * wait for one screen pass over another screen's intent without losing it.
	 */
	private final List<Intent> started = new ArrayList<>();
	private File root;
	private ActivityController<SearchActivity> searchScreen;
	private ActivityController<ReceiveActivity> receiveScreen;
	private SearchActivity search;
	private RTransferActivity receiving;
	private TransferActivity sending;

	@Before
	public void setUp() {
		// bindService creates and binds the app's real services
		System.setProperty("robolectric.bindRealServices", "true");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
	}

	@After
	public void tearDown() {
		// Cleared so the property does not carry over into other test classes in the same JVM.
		System.clearProperty("robolectric.bindRealServices");
	}

	private static void waitFor(BooleanSupplier done) {
		// 15-second budget; each pass that finds the condition false checks the deadline, idles
		// the main looper and sleeps 20 ms.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption becomes a test failure, because the checked exception cannot
				// leave this method.
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the screen of the class to be started and builds it. */
	private <T extends Activity> T open(Class<T> c) {
		waitFor(() -> {
			// Drains the whole queue on every poll, so intents for other classes are kept in
			// started.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
				started.add(i);
			}
			return started.stream().anyMatch(i -> i.getComponent().getClassName().equals(c.getName()));
		});
		// The first matching intent is taken and removed, so opening the same class a second time
		// needs a second start.
		Intent intent = started.stream().filter(i -> i.getComponent().getClassName().equals(c.getName())).findFirst().get();
		started.remove(intent);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The system hands the service the intent it was started with (binding adds intents too). */
	private void startCommand(Service service) {
		// Non-matching intents, such as those added by binding, are taken off the queue and
		// dropped while searching.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(service.getClass().getName())) {
				service.onStartCommand(i, 0, 1);
				return;
			}
		}
		// Reached when the queue runs out without an intent for this service's class.
		fail("not started");
	}

	private void hotspotEnabled() {
		((ShadowHotspot) Shadow.extract(wifi)).setWifiApState(WifiManager.WIFI_AP_STATE_ENABLED);
		app.sendBroadcast(new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sender's search screen, after a tap on the first hotspot found and the join. */
	private void join(ArrayList<FileObject> files, ScanResult... found) {
		// Scan results are set before the screen is built, so its first scan sees them.
		shadowOf(wifi).setScanResults(Arrays.asList(found));
		searchScreen = Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putParcelableArrayListExtra("sendAllPath", files)).setup();
		search = searchScreen.get();
		// apList fills from the screen's scan work, not during setup.
		waitFor(() -> search.apList.size() > 0);
		ListView list = search.findViewById(R.id.scan_result_list);
		// Clicks the name view of the first row, which is the first entry in apList.
		list.getAdapter().getView(0, null, list).findViewById(R.id.around_ap_name_tv_1).performClick();
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// A connected Wi-Fi NetworkInfo broadcast marks the join as complete for the search
		// screen.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
	}

	/** Receiver up, sender joined and connected: both transfer screens open. */
	private void connect(ArrayList<FileObject> files) {
		receiveScreen = Robolectric.buildActivity(ReceiveActivity.class).setup();
		ReceiveActivity receive = receiveScreen.get();
		hotspotEnabled();
		startCommand(receive.serverService);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds an IPv4 address as a little-endian int: the bytes 127, 0, 0, 1 read
		// little-endian give 0x0100007F.
		dhcp.serverAddress = ByteBuffer.wrap(InetAddress.getLoopbackAddress().getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
		shadowOf(wifi).setDhcpInfo(dhcp);
		// One result carries the app's own hotspot SSID and the other a foreign name; the next
		// check shows that only the own one is listed.
		join(files, ShadowScanResult.newInstance(wifi.getWifiApConfiguration().SSID, "02:00:00:00:00:01", "", 0, 2412),
				ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "", 0, 2412));
		assertEquals(1, search.apList.size());
		// the sender lists the hotspot under the name the receiver tells the user to join
		assertTrue(receive.apStateText.getText().toString().contains(" " + ((ScanItem) search.apList.get(0)).label + ","));
		// The client service reference is set only after the join, so it is waited for.
		waitFor(() -> search.clientService != null);
		startCommand(search.clientService);
		// The receiving screen is opened first, but open's shared list would accept the starts in
		// either order.
		receiving = open(RTransferActivity.class);
		sending = open(TransferActivity.class);
		// Both connect screens finish once they hand over to the transfer screens.
		assertTrue(receive.isFinishing() && search.isFinishing());
		// The transfer screens bind their services after setup, so the references are waited for.
		waitFor(() -> receiving.serverService != null && sending.clientService != null);
	}

	private FileObject file(String name, String label, int type) throws Exception {
		// Files go under out/ on external storage and contain their own name, so read can check
		// them by content.
		File f = new File(root, "out/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(name.getBytes());
		}
		return new FileObject(label, f.getPath(), type);
	}

	private String read(String dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	private String column(Uri uri, String name) {
		// Sorted by _id, so rows come back in insertion order.
		Cursor c = app.getContentResolver().query(uri, new String[] { name }, null, null, "_id");
		StringBuilder all = new StringBuilder();
		while (c.moveToNext()) {
			// Each value is followed by ';', so a result such as "Ann;Bob;" shows both the order
			// and the count.
			all.append(c.getString(0)).append(';');
		}
		c.close();
		return all.toString();
	}

	private void addContactAndSms(String name, String number, String body) {
		ContentResolver r = app.getContentResolver();
		ContentValues v = new ContentValues();
		// The raw contact is inserted first; the id from the last path segment of its URI links
		// the name and phone rows to it.
		v.put(Data.RAW_CONTACT_ID, Long.parseLong(r.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment()));
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		r.insert(Data.CONTENT_URI, v);
		// The same values are reused. Phone.NUMBER and StructuredName.DISPLAY_NAME share the data1
		// column, so the next put replaces the name.
		v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Phone.NUMBER, number);
		r.insert(Data.CONTENT_URI, v);
		ContentValues sms = new ContentValues();
		sms.put("address", number);
		sms.put("body", body);
		// The SMS row is written with only an address and a body.
		r.insert(Uri.parse("content://sms"), sms);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void everythingChosenReachesTheReceivingPhone() throws Exception {
		PhoneStoreProvider.register(); // the sending phone's stores
		addContactAndSms("Ann", "111", "hello");
		addContactAndSms("Bob", "222", "bye");
		List<Integer> loaded = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Records one message for each counter that reports back.
				loaded.add(msg.what);
			}
		};
		new ContactCounter(app, handler);
		new SmsCounter2(app, handler);
		// Both counters must report before the stores are swapped.
		waitFor(() -> loaded.size() == 2);
		PhoneStoreProvider.register(); // the receiving phone's empty stores
		// The contacts and messages entries point at files in ThemeUtils.cacheDir; the rest are
		// created by file. Type codes are passed as they stand.
		ArrayList<FileObject> files = new ArrayList<>(Arrays.asList(
				new FileObject("contacts", ThemeUtils.cacheDir + "/c.xml", 12289),
				new FileObject("messages", ThemeUtils.cacheDir + "/m.xml", 12290), file("base.apk", "Notes", 12291),
				file("a.jpg", "a", 12292), file("b.jpg", "b", 12292), file("song.mp3", "song", 12294),
				file("clip.mp4", "clip", 12293)));
		connect(files);
		// OK on the sending screen starts the transfer.
		sending.findViewById(R.id.btn_ok).performClick();

		Server_Finish_Activity received = open(Server_Finish_Activity.class);
		// Each count line is the resource string formatted with its number.
		assertEquals(String.format(received.getString(R.string.receive_contacts), 2), text(received, R.id.contact_count));
		assertEquals(String.format(received.getString(R.string.receive_sms), 2), text(received, R.id.sms_count));
		assertEquals(String.format(received.getString(R.string.receive_apk), 1), text(received, R.id.software_count));
		assertEquals(String.format(received.getString(R.string.receive_photo), 2), text(received, R.id.photo_count));
		assertEquals("Ann;Bob;", column(Phone.CONTENT_URI, Phone.DISPLAY_NAME));
		assertEquals("hello;bye;", column(Uri.parse("content://sms"), "body"));
		// The apk is saved under its label plus .apk: label Notes gives Notes.apk, whose content
		// is "base.apk".
		assertEquals("base.apk", read(ThemeUtils.APK_RECEIVE_DIR, "Notes.apk"));
		assertEquals("b.jpg", read(root + Constants.IMAGE_DIR, "b.jpg"));
		assertEquals("song.mp3", read(root + Constants.MUSIC_DIR, "song.mp3"));
		assertEquals("clip.mp4", read(root + Constants.VIDEO_DIR, "clip.mp4"));
		// a.jpg is checked through the paths handed to the media scanner, and b.jpg by its
		// content.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(root + Constants.IMAGE_DIR + "/a.jpg"));

		// The sender's finish screen is checked after the receiver's.
		Client_Finish_Activity sent = open(Client_Finish_Activity.class);
		assertEquals(View.VISIBLE, sent.findViewById(R.id.c_contact_line).getVisibility());
		assertEquals(View.VISIBLE, sent.findViewById(R.id.c_sms_line).getVisibility());
		assertEquals("1", text(sent, R.id.c_software_num_success));
		assertEquals("2", text(sent, R.id.c_image_num_success));
		assertEquals("1", text(sent, R.id.c_music_num_success));
		assertEquals("1", text(sent, R.id.c_video_num_success));
	}

	@Test
	public void theSenderEndingClosesTheReceivingScreen() throws Exception {
		connect(new ArrayList<>(Arrays.asList(file("a.jpg", "a", 12292))));
		// Back asks for confirmation; OK ends the transfer on both sides.
		sending.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The receiving screen closes in response to the sender, so it is polled for.
		waitFor(() -> receiving.isFinishing());
		assertTrue(sending.isFinishing());
		assertEquals(app.getString(R.string.peer_cancel_transfer), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReceiverEndingClosesTheSendingScreen() throws Exception {
		connect(new ArrayList<>(Arrays.asList(file("a.jpg", "a", 12292))));
		receiving.findViewById(R.id.btn_back).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(receiving.isFinishing());
		// The stop is only recorded, so the test destroys the service itself.
		assertEquals(StartServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		receiving.serverService.onDestroy(); // the system ends the stopped service
		waitFor(() -> sending.isFinishing());
	}

	@Test
	public void withoutTheHotspotsAddressTheJoinTimesOut() {
		// The hotspot is enabled with no receive screen, so no server starts and no DHCP address
		// is set, and the join can only time out.
		new WifiApManager(app).setWifiApEnabled(true);
		join(new ArrayList<>(), ShadowScanResult.newInstance(wifi.getWifiApConfiguration().SSID, "02:00:00:00:00:01", "", 0, 2412));
		waitFor(() -> app.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
		// After the timeout the search screen is no longer joining and the client service has been
		// stopped.
		assertFalse(search.joining);
		assertEquals(StartClientService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void noRoomOnTheReceiverDisablesOk() {
		TransferActivity screen = Robolectric.buildActivity(TransferActivity.class,
				new Intent(app, TransferActivity.class).putExtra("isAdequate", false)).setup().get();
		assertFalse(screen.findViewById(R.id.btn_ok).isClickable());
		assertEquals(app.getString(R.string.no_space), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aForeignHotspotGivesWayToTheAppsOwn() {
		// A receive screen is running when a hotspot with a foreign SSID reports enabled.
		Robolectric.buildActivity(ReceiveActivity.class).setup();
		WifiConfiguration foreign = new WifiConfiguration();
		foreign.SSID = "HomeNet";
		wifi.setWifiApConfiguration(foreign);
		hotspotEnabled();
		// After the broadcast the hotspot config has an SSID that parseSsid accepts.
		assertNotNull(WifiApManager.parseSsid(wifi.getWifiApConfiguration().SSID));
		// No service is started for the foreign hotspot.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void closedConnectScreensLetGoOfTheirScansRingsAndServices() throws Exception {
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
		// Keeps the timer, because a cancelled java.util.Timer throws IllegalStateException when
		// scheduled, which shows that stop cancelled it.
		Timer scans = screen.get().scanTimer;
		screen.pause().stop();
		try {
			scans.schedule(new SearchScanTask(screen.get()), 0);
			fail("scans go on after stop");
		} catch (IllegalStateException expected) {
		}
		screen.destroy();
		// Waits up to 2 seconds for the search thread to end after destroy.
		screen.get().searchThread.join(2000);
		assertFalse(screen.get().searchThread.isAlive());
		// A full connection follows, to check that the connect screens let go of their services.
		connect(new ArrayList<>(Arrays.asList(file("a.jpg", "a", 12292))));
		receiveScreen.pause().stop().destroy();
		searchScreen.pause().stop().destroy();
		// Both screens' service connections must be recorded as unbound.
		assertTrue(shadowOf(app).getUnboundServiceConnections().containsAll(
				Arrays.asList(receiveScreen.get().serverConnection, search.clientConnection)));
		// The transfer must still reach the receiver's finish screen after both connect screens
		// are destroyed.
		sending.findViewById(R.id.btn_ok).performClick();
		open(Server_Finish_Activity.class);
	}
}
