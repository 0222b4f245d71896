/*
 * Shared helpers for a transfer: the cache and received-app folders, readable sizes, listing a
 * folder's files, the theme color, and clearing what a transfer leaves behind.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.os.Environment;

import cc.obrevo.contacts.ContactImporter;
import cc.obrevo.sms.SmsCounter;
import cc.welinkbn.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Both paths are built once when the class loads, from the external storage root at that moment.
 */
public final class ThemeUtils {
	// where c.xml and m.xml are written before they are sent
	public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ Constants.CACHE_DIR;
	// where received apps are written
	public static String APK_RECEIVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ Constants.APP_DIR;

	/** e.g. 1536 gives "1.50KB". */
	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		// Each step divides by 1024 once more: 1048576 gives "1.00MB", and 1023 stays "1023B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / 1024.0 / 1024.0) + "MB";
		}
		return format.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
	}

	/** The paths of the files in the folder; none when it is missing. */
	public static List listFiles(String dir) {
		List paths = new ArrayList();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				// Subfolders are skipped, and the order is whatever File.listFiles returns.
				if (file.isFile()) {
					paths.add(file.getAbsolutePath());
				}
			}
		}
		return paths;
	}

	public static int getThemeColor(Context context) {
		return context.getResources().getColor(R.color.theme_color);
	}

	/** Forgets the sender's choice and the received counts once a transfer is over. */
	public static void resetState() {
		// ChooseTest calls this in setUp so that no choice carries over from one test to the next.
		ConfigStore.clear();
		ContactImporter.receivedCount = 0;
		SmsCounter.receivedCount = 0;
	}
}
