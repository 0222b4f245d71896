/*
 * Drives the choosing screen under Robolectric. setUp seeds two contacts, each with a name row, a
 * phone row and one message, then opens ShareContentActivity and waits until its contacts and
 * message loading views are gone. Each test chooses through the real pickers, whose results are
 * fed back to the screen with receiveResult. sent presses send and reads the file list handed to
 * SearchActivity. Files are compared as "type path" strings in TreeSets, so the order of choosing
 * or sending does not matter.
 */
package cc.obrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cc.obrevo.image.ImageActivity;
import cc.obrevo.music.AudioActivity;
import cc.obrevo.software.AppActivity;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ThemeUtils;
import cc.obrevo.video.VideoActivity;
import cc.welinkbn.R;

import device.PhoneStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Choosing what to send: the choosing screen, its pickers and the send step. */
@RunWith(RobolectricTestRunner.class)
public class ChooseTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final TreeSet<String> expected = new TreeSet<String>();
	/**
	 * Rows inserted by media, kept so that the next call can delete them.
	 */
	private final List<Uri> mediaRows = new ArrayList<Uri>();
	/**
	 * Replaced in one test by a newly opened screen.
	 */
	private ShareContentActivity share;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears the choice and the counts kept in static state by an earlier test.
		ThemeUtils.resetState();
		PhoneStoreProvider.register();
		for (String person : new String[] { "Ann", "Bob" }) {
			ContentValues v = new ContentValues();
			// The new raw contact's id is the last segment of the returned address.
			v.put(Data.RAW_CONTACT_ID, Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, new ContentValues())
					.getLastPathSegment()));
			v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			v.put(Data.DATA1, person);
			resolver.insert(Data.CONTENT_URI, v);
			v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Data.DATA1, "555" + person);
			resolver.insert(Data.CONTENT_URI, v);
			ContentValues sms = new ContentValues();
			sms.put("address", "555" + person);
			sms.put("body", "hi " + person);
			resolver.insert(Uri.parse("content://sms"), sms);
		}
		share = Robolectric.setupActivity(ShareContentActivity.class);
		waitFor(() -> share.contactsState.getVisibility() == View.GONE
				&& share.smsState.getVisibility() == View.GONE);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 passes of 10 ms, about 5 s in all; each pass idles the main looper so that
		// results posted from worker threads run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Leaves only the named files in the media store, as the host's store lists every kind under
	 * each kind's address; "small" ones are 1000 bytes.
	 */
	private void media(Uri uri, int type, String... names) {
		for (Uri old : mediaRows) {
			resolver.delete(old, null, null);
		}
		mediaRows.clear();
		for (String name : names) {
			ContentValues v = new ContentValues();
			v.put("_display_name", name);
			// Only the size sets small rows apart, and they never enter expected.
			v.put("_size", name.startsWith("small") ? 1000 : 200000);
			mediaRows.add(resolver.insert(uri, v));
			// The store picks each row's file path, so the path is read back from _data.
			Cursor c = resolver.query(mediaRows.get(mediaRows.size() - 1), new String[] { "_data" }, null,
					null, null);
			c.moveToFirst();
			if (!name.startsWith("small")) {
				expected.add(type + " " + c.getString(0));
			}
			c.close();
		}
	}

	private void installApp(String label) throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), label + ".apk");
		// A 5000-byte file is the app's source archive; its path is what the test expects to be
		// sent as type 12291.
		Files.write(apk.toPath(), new byte[5000]);
		PackageInfo info = new PackageInfo();
		info.packageName = "org.example." + label;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		expected.add("12291 " + apk.getPath());
	}

	/** Opens a picker through its row on the choosing screen. */
	private <T extends Activity> T open(int row, Class<T> type) {
		share.findViewById(row).performClick();
		// The picker is built from the very intent the screen started, so it sees the same extras.
		Intent intent = shadowOf(share).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the items of the picker's list that carry the texts, then done; returns the result. */
	private Intent pick(Activity picker, int listId, String... texts) {
		AbsListView list = picker.findViewById(listId);
		for (String text : texts) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				TextView name = row.findViewById(R.id.audio_name_tv);
				// Rows with a name view match by text; grid cells have none and match by position,
				// so "0" taps the first cell.
				if (name == null ? text.equals(String.valueOf(i)) : text.contentEquals(name.getText())) {
					list.performItemClick(row, i, i);
				}
			}
		}
		picker.findViewById(R.id.apks_done).performClick();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		// The picker's own intent gives receiveResult the request code the screen used to start
		// it.
		shadowOf(share).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);
		return result;
	}

	private TreeSet<String> sent() {
		share.findViewById(R.id.btn_send_data).performClick();
		Intent intent = shadowOf(share).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return files(intent, "sendAllPath");
	}

	/** "type path" of each file in the intent's list. */
	private static TreeSet<String> files(Intent intent, String key) {
		TreeSet<String> files = new TreeSet<String>();
		for (FileObject file : intent.<FileObject>getParcelableArrayListExtra(key)) {
			files.add(file.type + " " + file.path);
		}
		return files;
	}

	@Test
	public void choosesEachKindAndSendsExactlyThose() throws Exception {
		share.findViewById(R.id.shareContacts).performClick();
		share.findViewById(R.id.shareSms).performClick();
		// Tapping contacts and messages chooses each of them whole; they go out as c.xml and m.xml
		// in the cache folder.
		expected.add("12289 " + new File(ThemeUtils.cacheDir, "c.xml").getPath());
		expected.add("12290 " + new File(ThemeUtils.cacheDir, "m.xml").getPath());
		installApp("Alpha");
		installApp("Beta");
		pick(open(R.id.shareApk, AppActivity.class), R.id.audio_listview, "Alpha", "Beta");
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 12294, "a.mp3", "small.mp3", "b.mp3");
		// The audio list shows names without their extension, and small.mp3 is not tapped, so only
		// a and b are expected.
		pick(open(R.id.share_music, AudioActivity.class), R.id.audio_listview, "a", "b");
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 12292, "a.jpg", "b.jpg");
		pick(open(R.id.share_image, ImageActivity.class), R.id.image_grid, "0", "1");
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 12293, "a.mp4", "b.mp4");
		pick(open(R.id.share_video, VideoActivity.class), R.id.image_grid, "0", "1");
		// Two apps picked show as "(2)" beside the apps row.
		assertEquals("(2)", ((TextView) share.findViewById(R.id.Apk_count)).getText().toString());
		assertEquals(expected, sent());
	}

	@Test
	public void reopenedScreenShowsTheKeptChoiceAndCancelTakesItOut() throws Exception {
		installApp("Alpha");
		installApp("Beta");
		pick(open(R.id.shareApk, AppActivity.class), R.id.audio_listview, "Alpha", "Beta");
		// Sending keeps the choice, which the newly opened screen then reads.
		sent();
		share = Robolectric.setupActivity(ShareContentActivity.class);
		assertEquals("(2)", ((TextView) share.findViewById(R.id.Apk_count)).getText().toString());
		Activity picker = open(R.id.shareApk, AppActivity.class);
		// Cancel hands back a result that empties the apps choice.
		picker.findViewById(R.id.apks_cancel).performClick();
		shadowOf(share).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals(View.GONE, share.findViewById(R.id.Apk_count).getVisibility());
		share.findViewById(R.id.btn_send_data).performClick();
		// With nothing left, send starts no activity.
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void doneWithNothingChosenKeepsThePickerOpen() throws Exception {
		installApp("Alpha");
		Activity picker = open(R.id.shareApk, AppActivity.class);
		picker.findViewById(R.id.apks_done).performClick();
		assertEquals(picker.getString(R.string.no_choose_data), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}

	@Test
	public void sendWithNothingChosenStays() {
		share.findViewById(R.id.btn_send_data).performClick();
		assertEquals(share.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void secondTapOnContactsTakesThemOut() {
		share.findViewById(R.id.shareContacts).performClick();
		// The second tap takes contacts out again, so only m.xml is expected.
		share.findViewById(R.id.shareContacts).performClick();
		share.findViewById(R.id.shareSms).performClick();
		assertEquals(View.GONE, share.findViewById(R.id.Contacts_count).getVisibility());
		expected.add("12290 " + new File(ThemeUtils.cacheDir, "m.xml").getPath());
		assertEquals(expected, sent());
	}

	@Test
	public void musicPickerBringsTheSavedChoiceBack() {
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 12294, "a.mp3", "b.mp3", "c.mp3");
		// b, in the middle, is left out, so rows 0 and 2 are chosen.
		Intent first = pick(open(R.id.share_music, AudioActivity.class), R.id.audio_listview, "a", "c");
		AudioActivity again = open(R.id.share_music, AudioActivity.class);
		assertEquals(again.getString(R.string.choose_transfer_music) + "(2)",
				((TextView) again.findViewById(R.id.title_name)).getText().toString());
		AbsListView list = again.findViewById(R.id.audio_listview);
		// Row 0 is a and row 1 is b, so only row 0 shows as checked.
		assertTrue(list.getChildAt(0).findViewById(R.id.audio_check_iv).isSelected());
		assertFalse(list.getChildAt(1).findViewById(R.id.audio_check_iv).isSelected());
		// Done without a tap returns the kept choice unchanged.
		assertEquals(files(first, "musicList"), files(pick(again, R.id.audio_listview), "musicList"));
	}

	@Test
	public void pickersFindTheKeptChoiceAgainInAChangedMediaStore() {
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 12294, "a.mp3", "b.mp3", "c.mp3");
		Intent music = pick(open(R.id.share_music, AudioActivity.class), R.id.audio_listview, "c");
		// a is gone, so c's saved row is past the list
		resolver.delete(mediaRows.remove(0), null, null);
		assertEquals(files(music, "musicList"),
				files(pick(open(R.id.share_music, AudioActivity.class), R.id.audio_listview), "musicList"));
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 12293, "a.mp4", "b.mp4");
		// Only the second video, in row 1, is chosen.
		Intent video = pick(open(R.id.share_video, VideoActivity.class), R.id.image_grid, "1");
		// a newer video comes first, so the saved row holds another one
		ContentValues newer = new ContentValues();
		newer.put("_display_name", "newer.mp4");
		newer.put("date_modified", 1);
		resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newer);
		// Equal lists show that the picker still names the chosen file after the file's row moved.
		assertEquals(files(video, "videoList"),
				files(pick(open(R.id.share_video, VideoActivity.class), R.id.image_grid), "videoList"));
	}
}
