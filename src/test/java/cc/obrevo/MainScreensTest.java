/*
 * Drives the main menu under Robolectric, checking that each button starts its own screen and
 * exercising the about, feedback, download and small screens it opens. setUp mounts external
 * storage, marks the network connected and starts a loopback HTTP server that serves the apk array
 * in two halves. When holdHalf is set, the server waits after the first half until the release
 * latch is counted down, so a download can be caught midway. Screens are reached through open and
 * follow: each clicks a button and builds the activity named by the next started intent. idle and
 * waitFor run the main looper's queued work while background work finishes, and tearDown releases
 * any held response before it stops the server.
 */
package cc.obrevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.utils.Constants;
import cc.welinkbn.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The main menu and the small screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/**
	 * Body served for every request. Its 200000 bytes split at 100000, so a held download stops at
	 * exactly half; setUp sets one byte so the saved file is compared against content that is not
	 * all zeros.
	 */
	private final byte[] apk = new byte[200000];
	/**
	 * Counted down once. The handler waits on it only when holdHalf is set, and tearDown counts it
	 * down so a held handler can finish before the server stops.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	/**
	 * Volatile because the test thread sets it and the server's handler thread reads it.
	 */
	private volatile boolean holdHalf;

	@Before
	public void setUp() throws Exception {
		// MainActivity toasts and finishes when storage is not mounted, so every other test needs
		// it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(true);
		apk[7] = 42;
		// Port 0 lets the system pick a free port, which openDownload reads back through
		// getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Declares the full array length up front, so the client knows the total size and can
			// measure its progress against it.
			exchange.sendResponseHeaders(200, apk.length);
			OutputStream out = exchange.getResponseBody();
			// The first half is flushed before any wait, so the client can write it and report
			// about 50% while the rest is withheld.
			out.write(apk, 0, apk.length / 2);
			out.flush();
			try {
				if (holdHalf) {
					// Waits at most 10 seconds. On timeout or interruption it still sends the
					// rest, so the handler never blocks forever.
					release.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
			}
			// The second part is the length minus the first half, so an odd length would still
			// send every byte.
			out.write(apk, apk.length / 2, apk.length - apk.length / 2);
			out.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	@Test
	public void launcherOpensTheMenuAndEachButtonItsScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The launcher intent must resolve to MainActivity through the manifest before the buttons
		// are checked.
		assertEquals(MainActivity.class.getName(),
				context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// buttons and screens are parallel arrays: the button at index i must start the class at
		// index i.
		int[] buttons = { R.id.main_send, R.id.main_receive, R.id.main_install, R.id.main_copyright,
				R.id.main_inbox, R.id.main_about, R.id.main_download, R.id.main_feedback, R.id.main_introduce };
		Class[] screens = { ShareContentActivity.class, ReceiveActivity.class, InstallAppActivity.class,
				Copyright_Activity.class, Inbox_Activity.class, About_Us_Activity.class, Down_sc_actvity.class,
				Feedback_list.class, Introduce_activity.class };
		String[] opened = new String[buttons.length];
		String[] expected = new String[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			View button = main.findViewById(buttons[i]);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			// getNextStartedActivity removes the intent it returns, so each click's intent is read
			// before the next click.
			opened[i] = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
			expected[i] = screens[i].getName();
		}
		// Comparing whole arrays reports every mismatched button at once instead of stopping at
		// the first.
		assertArrayEquals(expected, opened);
	}

	@Test
	public void withoutSdCardTheMenuToastsAndCloses() {
		// Overrides the mounted state set in setUp.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work posted during setup, so the toast and the finish request are visible.
		idle();
		assertEquals(main.getString(R.string.sdcard_disabled), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
		Activity about = open(R.id.main_about);
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		// With the network connected, the check reports no update.
		about.findViewById(R.id.check_out).performClick();
		idle();
		assertEquals(about.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
		// With no active network, the same button toasts no network instead.
		network(false);
		about.findViewById(R.id.check_out).performClick();
		idle();
		assertEquals(about.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackSentShowsInTheListWithItsTime() throws Exception {
		Activity list = open(R.id.main_feedback);
		// With no feedback stored, the empty label shows and the list stays gone.
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_feeedback).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.myfeedback_list).getVisibility());

		Activity about = open(R.id.main_about);
		about.findViewById(R.id.feed).performClick();
		// The feed button starts the conversation screen, which follow builds from that intent.
		Activity conversation = follow(about);
		((EditText) conversation.findViewById(R.id.umeng_fb_reply_content)).setText("It works");
		conversation.findViewById(R.id.umeng_fb_send).performClick();
		// Taken just after the send, so the time stored for the reply should lie near it.
		long sent = System.currentTimeMillis();

		// A fresh list screen is built so that it reads the stored feedback anew.
		ListView replies = (ListView) open(R.id.main_feedback).findViewById(R.id.myfeedback_list);
		assertEquals(View.VISIBLE, replies.getVisibility());
		View row = replies.getAdapter().getView(0, null, replies);
		assertEquals("It works", ((TextView) row.findViewById(R.id.feedback_tv_message)).getText().toString());
		String time = ((TextView) row.findViewById(R.id.feedback_tv_time)).getText().toString();
		// Parses the shown time with the default date-time format and allows 120000 ms, two
		// minutes, of difference from the send time.
		assertTrue(Math.abs(DateFormat.getDateTimeInstance().parse(time).getTime() - sent) < 120000);
	}

	@Test
	public void downloadFetchesTheAppThenOffersToInstallIt() throws Exception {
		// openDownload points the screen at the loopback server before anything is clicked.
		Down_sc_actvity down = openDownload();
		assertEquals(down.getString(R.string.download), down.downButton.getText().toString());
		down.downButton.performClick();
		// The download runs off the main thread; waitFor polls until the button text becomes
		// install, idling the looper so posted UI updates land.
		waitFor(() -> down.getString(R.string.install).equals(down.downButton.getText().toString()));
		assertEquals(100, down.progressBar.getProgress());
		assertEquals("100%", down.progressText.getText().toString());
		// The apk is saved in the external storage directory plus Constants.APK_DIR.
		assertEquals(new File(Environment.getExternalStorageDirectory() + Constants.APK_DIR),
				down.apkFile.getParentFile());
		assertArrayEquals(apk, Files.readAllBytes(down.apkFile.toPath()));

		// The same button, now labelled install, starts the package installer intent.
		down.downButton.performClick();
		Intent install = shadowOf(down).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(down.apkFile.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void backDuringADownloadAsksAndOkStopsItAndDeletesThePart() throws Exception {
		// Makes the server pause after half the body, so the download stays in progress.
		holdHalf = true;
		Down_sc_actvity down = openDownload();
		down.downButton.performClick();
		// By 50% the partial file already exists on disk.
		waitFor(() -> down.progressBar.getProgress() >= 50);
		assertTrue(down.apkFile.exists());
		// Back during a download asks for confirmation instead of closing straight away.
		down.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(down.getString(R.string.stop_download), shadowOf(dialog).getMessage().toString());
		// OK finishes the screen and removes the partial file; idle runs the work this posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(down.isFinishing());
		assertFalse(down.apkFile.exists());
	}

	@Test
	public void downloadWithoutANetworkToasts() throws Exception {
		network(false);
		Down_sc_actvity down = openDownload();
		down.downButton.performClick();
		// With no network the click only toasts, and the button stays visible.
		assertEquals(down.getString(R.string.network_unconnect), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, down.downButton.getVisibility());
	}

	@Test
	public void smallScreensCloseOnBack() throws Exception {
		// Each pair is a menu button and the back control on the screen it opens; the install
		// screen uses a different id.
		int[][] screens = { { R.id.main_copyright, R.id.left_btn }, { R.id.main_introduce, R.id.left_btn },
				{ R.id.main_install, R.id.btn_back } };
		for (int[] screen : screens) {
			Activity activity = open(screen[0]);
			activity.findViewById(screen[1]).performClick();
			assertTrue(activity.isFinishing());
		}
		// The introduce screen must also close on the system back key.
		Activity introduce = open(R.id.main_introduce);
		introduce.onBackPressed();
		assertTrue(introduce.isFinishing());
	}

	private Down_sc_actvity openDownload() throws Exception {
		Down_sc_actvity down = (Down_sc_actvity) open(R.id.main_download);
		// Overwritten after setup and before any click; the handler at "/" answers every path, so
		// the file name in the URL does not matter.
		down.apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
		return down;
	}

	/** Clicks a menu button and starts the screen it asks for. */
	private Activity open(int button) throws Exception {
		// A fresh MainActivity on each call, so each call reads an empty started-activity queue.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return follow(main);
	}

	private Activity follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is looked up by the intent's component name, so any screen type can be built;
		// the same intent is passed on so its extras reach the screen.
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as disconnected; connected uses a Wi-Fi network info marked
		// available.
		shadowOf(manager).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	private static void idle() {
		// Runs every task queued on the main looper up to now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper between checks
		// so results posted from background threads are applied.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		// The final check fails the test if the condition never held.
		assertTrue(done.getAsBoolean());
	}
}
