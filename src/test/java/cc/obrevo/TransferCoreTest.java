/*
 * Starts the sending service against loopback with no receiver listening and checks that its first
 * broadcast reports no connection. It writes a 10-byte file in the cache directory and passes it
 * as the only entry of sendAllPath, with the target address under seleteApIp. The test then polls
 * the app's recorded broadcasts for up to five seconds, idling the main looper between checks.
 */
package cc.obrevo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.StartClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sending service's error path: no receiver listening. */
@RunWith(RobolectricTestRunner.class)
public class TransferCoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void noReceiverMeansNoConnection() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(context.getCacheDir(), "a.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[10]);
		out.close();
		Intent intent = new Intent(context, StartClientService.class);
		intent.putParcelableArrayListExtra("sendAllPath",
				new ArrayList<>(Arrays.asList(new FileObject("a.jpg", file.getPath(), 12292))));
		intent.putExtra("seleteApIp", "127.0.0.1");
		// Delivers the intent as start id 1 with no flags.
		Robolectric.buildService(StartClientService.class, intent).create().startCommand(0, 1);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		long end = System.currentTimeMillis() + 5000;
		while (sent.isEmpty()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The default is true, so a missing isconn extra also fails the check.
		assertFalse(sent.get(0).getBooleanExtra("isconn", true));
	}
}
