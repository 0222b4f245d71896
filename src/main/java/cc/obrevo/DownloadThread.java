/*
 * Background thread that streams activity.apkUrl into activity.apkFile in 8 KB chunks. It keeps
 * the whole-percent progress in downloadProgress and signals downloadHandler. It checks
 * cancelRequested before each read, so a cancel ends the loop after the current chunk.
 */
package cc.obrevo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads activity.apkUrl to activity.apkFile: 1 to the handler on progress, 0 when done. */
final class DownloadThread extends Thread {
	final Down_sc_actvity activity;

	DownloadThread(Down_sc_actvity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(activity.apkUrl).openConnection();
			// getContentLength gives -1 when the size is unknown; the length > 0 test then keeps
			// progress at 0.
			long length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(activity.apkFile);
			byte[] buffer = new byte[8192];
			long done = 0;
			int read;
			// on cancel the cancel listener deletes the part
			while (!activity.cancelRequested && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				// Example: 4096000 of 8192000 bytes gives 409600000 / 8192000 = 50; multiplying as
				// long before dividing avoids int overflow on large files.
				int progress = length > 0 ? (int) (done * 100 / length) : 0;
				// Message 1 is sent only when the percentage changes, so at most about 100
				// progress messages go out.
				if (progress != activity.downloadProgress) {
					activity.downloadProgress = progress;
					activity.downloadHandler.sendEmptyMessage(1);
				}
			}
			out.close();
			in.close();
			connection.disconnect();
			// Message 0 goes out only when the stream ended without a cancel.
			if (!activity.cancelRequested) {
				activity.downloadHandler.sendEmptyMessage(0);
			}
		} catch (IOException e) {
			// a part left behind would read as a finished download
			activity.apkFile.delete();
			e.printStackTrace();
		}
	}
}
