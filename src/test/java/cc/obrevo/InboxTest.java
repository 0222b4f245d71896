/*
 * Checks the received side's screens under Robolectric against faked received data. receiveAll
 * puts two music, image and video rows in the media store under the received folders and writes a
 * real file at each row's path. It also writes two app archives whose package details are
 * registered with the shadow package manager. packages maps each archive path to its package name,
 * so install can act as the system installer: it adds the package and broadcasts its arrival.
 * setUp deletes any archives already in the received-apps folder.
 */
package cc.obrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.show.receive.ApkListActivity;
import cc.obrevo.show.receive.RimageActivity;
import cc.obrevo.show.receive.RmusicActivity;
import cc.obrevo.show.receive.RvideoActivity;
import cc.obrevo.utils.Constants;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The inbox: counts, the four received lists, and installing received apps. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
	private Application app;
	private ShadowPackageManager pm;
	/**
	 * Maps each archive path to its package name; receiveAll fills it and install reads it.
	 */
	private final Map<String, String> packages = new HashMap<>();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		pm = shadowOf(app.getPackageManager());
		for (Object path : ThemeUtils.listFiles(ThemeUtils.APK_RECEIVE_DIR)) {
			new File((String) path).delete();
		}
	}

	@Test
	public void inboxCountsAndOpensEachList() throws Exception {
		receiveAll();
		Activity inbox = Robolectric.buildActivity(Inbox_Activity.class).setup().get();
		int[] rows = { R.id.inbox_apk, R.id.inbox_music, R.id.inbox_image, R.id.inbox_video };
		int[] counts = { R.id.inbox_apk_count, R.id.inbox_music_count, R.id.inbox_image_count, R.id.inbox_video_count };
		Class<?>[] screens = { ApkListActivity.class, RmusicActivity.class, RimageActivity.class, RvideoActivity.class };
		for (int i = 0; i < 4; i++) {
			// Two of each kind were received, so each count reads "(2)".
			assertEquals("(2)", text(inbox, counts[i]));
			inbox.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void installButtonOpensInstallerAndRowReadsInstalled() throws Exception {
		receiveAll();
		ActivityController<ApkListActivity> c = Robolectric.buildActivity(ApkListActivity.class).setup();
		AdapterView<?> list = c.get().findViewById(R.id.apk_listView);
		// The list fills in the background, so the test waits until both archives are listed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = row(list, 0);
		assertEquals(Set.of("Alpha", "Beta"), Set.of(label(row), label(row(list, 1))));
		// Each archive is 2048 bytes, which formatSize shows as "2.00KB".
		assertEquals("2.00KB", ((TextView) row.findViewById(R.id.soft_list_app_size)).getText().toString());
		row.findViewById(R.id.soft_list_install_btn).performClick();
		Intent installer = shadowOf(c.get()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		install(installer);
		// After a pause and resume, the first row, whose app was installed, must read installed
		// and the second must not.
		c.pause().resume();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.soft_list_install_text).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.soft_list_install_text).getVisibility());
	}

	@Test
	public void afterReceiveOkInstallsTheNotInstalledOnesInTurn() throws Exception {
		receiveAll();
		// server_come opens the list as it opens after a finished transfer, which offers to
		// install what is not yet installed.
		Intent start = new Intent(app, ApkListActivity.class).putExtra("server_come", true);
		ApkListActivity a = Robolectric.buildActivity(ApkListActivity.class, start).setup().get();
		// A ProgressDialog may show first while the list loads; the wait is for the AlertDialog
		// that follows it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		// The installers come one at a time: the second starts only after the first package is
		// added.
		install(shadowOf(a).getNextStartedActivity());
		install(shadowOf(a).getNextStartedActivity());
		// Both apps are installed, so no third installer starts.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		AdapterView<?> list = a.findViewById(R.id.apk_listView);
		for (int i = 0; i < 2; i++) {
			assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.soft_list_install_text).getVisibility());
		}
	}

	@Test
	public void mediaListsShowTwoAndOpenTheViewer() throws Exception {
		receiveAll();
		Class<?>[] screens = { RmusicActivity.class, RimageActivity.class, RvideoActivity.class };
		int[] lists = { R.id.audio_listview, R.id.image_grid, R.id.image_grid };
		String[] types = { "audio/*", "image/*", "video/*" };
		String[] dirs = { Constants.MUSIC_DIR, Constants.IMAGE_DIR, Constants.VIDEO_DIR };
		for (int i = 0; i < 3; i++) {
			Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			AdapterView<?> list = a.findViewById(lists[i]);
			assertEquals(2, list.getAdapter().getCount());
			if (i == 1) { // a photo cell shows its picture
				ImageView cell = list.getChildAt(0).findViewById(R.id.image_icon_item);
				// The picture arrives later than the cell, so the test waits for it.
				waitFor(() -> cell.getDrawable() != null);
			}
			list.performItemClick(row(list, 0), 0, 0);
			Intent viewer = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, viewer.getAction());
			assertEquals(types[i], viewer.getType());
			String path = viewer.getData().getPath();
			// The viewer gets the file's own path in the received folder of its kind, and that
			// file must exist.
			assertTrue(path.contains(dirs[i] + "/") && new File(path).isFile());
		}
	}

	@Test
	public void noViewerToasts() throws Exception {
		receiveAll();
		// With activity checks on, starting an activity that nothing resolves throws, and the
		// screen answers that with a toast.
		shadowOf(app).checkActivities(true);
		RmusicActivity a = Robolectric.buildActivity(RmusicActivity.class).setup().get();
		AdapterView<?> list = a.findViewById(R.id.audio_listview);
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(app.getString(R.string.no_app_execute), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingReceivedShowsEmptyTexts() throws Exception {
		ApkListActivity apks = Robolectric.buildActivity(ApkListActivity.class).setup().get();
		// Only the apps list fills in the background, so only it needs a wait.
		waitFor(() -> apks.findViewById(R.id.no_item).getVisibility() == View.VISIBLE);
		Activity music = Robolectric.buildActivity(RmusicActivity.class).setup().get();
		assertEquals(View.VISIBLE, music.findViewById(R.id.audio_null).getVisibility());
		Activity images = Robolectric.buildActivity(RimageActivity.class).setup().get();
		assertEquals(View.VISIBLE, images.findViewById(R.id.no_data).getVisibility());
		Activity videos = Robolectric.buildActivity(RvideoActivity.class).setup().get();
		assertEquals(View.VISIBLE, videos.findViewById(R.id.no_data).getVisibility());
	}

	/** Two received items of each kind: media rows in the received folders, their files, readable archives. */
	private void receiveAll() throws Exception {
		for (int i = 0; i < 2; i++) {
			media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Constants.MUSIC_DIR, "s" + i + ".mp3");
			media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Constants.IMAGE_DIR, "p" + i + ".jpg");
			// the host's store keeps videos under a standard folder only
			media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/Movies" + Constants.VIDEO_DIR, "v" + i + ".mp4");
			File apk = new File(ThemeUtils.APK_RECEIVE_DIR, "a" + i + ".apk");
			write(apk);
			PackageInfo info = new PackageInfo();
			info.packageName = "org.example.app" + i;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			info.applicationInfo.nonLocalizedLabel = i == 0 ? "Alpha" : "Beta";
			pm.setPackageArchiveInfo(apk.getPath(), info);
			packages.put(apk.getPath(), info.packageName);
		}
	}

	private void media(Uri uri, String dir, String name) throws Exception {
		ContentValues values = new ContentValues();
		values.put("_display_name", name);
		// relative_path takes the folder without its leading slash and with a trailing one.
		values.put("relative_path", dir.substring(1) + "/");
		values.put("_size", 2048);
		// 65000 ms gives a 1:05 duration.
		values.put("duration", 65000);
		// The store chooses the row's _data path, and the file is written there so that screens
		// opening it find it.
		Cursor c = app.getContentResolver().query(app.getContentResolver().insert(uri, values),
				new String[] { "_data" }, null, null, null);
		c.moveToFirst();
		write(new File(c.getString(0)));
		c.close();
	}

	private static void write(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (file.getName().endsWith(".jpg")) {
				// Images get a real 64 by 64 JPEG so they decode into a picture; other files get
				// 2048 zero bytes, matching _size.
				Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(new byte[2048]);
			}
		}
	}

	/** The system installer added the archive's package. */
	private void install(Intent installer) {
		String pkg = packages.get(installer.getData().getPath());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		// The broadcast tells listening screens that the package arrived, and idle lets them
		// handle it.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		idle();
	}

	private static View row(AdapterView<?> list, int i) {
		// A fresh view from the adapter reflects the adapter's current data even when the list has
		// not laid out its children.
		return list.getAdapter().getView(i, null, (android.view.ViewGroup) list);
	}

	private static String label(View row) {
		return ((TextView) row.findViewById(R.id.soft_list_app_name)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 250 passes of 20 ms, about 5 s in all, idling the main looper each time.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
