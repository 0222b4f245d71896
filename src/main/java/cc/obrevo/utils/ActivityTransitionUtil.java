/*
 * Gives the left-to-right exit animation and handles received archives: reading an archive's own
 * label, and installing one. installApk listens for the archive's package being added and reports
 * it to a handler with message 3. Each wait is kept by path until handleInstalled ends it.
 */
package cc.obrevo.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import cc.welinkbn.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The left-to-right exit, and the labels and installs of received archives.
 */
public final class ActivityTransitionUtil {
	// installs waiting for their package to be added, by archive path
	private static final Map<String, BroadcastReceiver> waits = new HashMap<String, BroadcastReceiver>();
	/**
	 * The application context registers and unregisters every receiver, so a wait can outlive the
	 * activity that started it.
	 */
	private static Context appContext;

	public static void finishTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	/** The label read from the archive itself. */
	public static String getAppName(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		// The path must be a parseable archive; for any other file there is no package info to
		// read.
		ApplicationInfo info = pm.getPackageArchiveInfo(apkPath, 0).applicationInfo;
		// Pointing the source paths at the archive lets the label load from the archive's own
		// resources.
		info.sourceDir = apkPath;
		info.publicSourceDir = apkPath;
		return pm.getApplicationLabel(info).toString();
	}

	/** Opens the system installer; once the archive's package is added, sends 3 to the handler. */
	public static void installApk(Context context, final String path, final Handler handler) {
		// Read before the installer opens, because the added-package broadcast names only the
		// package, not the file.
		final String packageName = context.getPackageManager().getPackageArchiveInfo(path, 0).packageName;
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// ACTION_PACKAGE_ADDED data is a package URI, and its scheme-specific part is the
				// package name.
				if (packageName.equals(intent.getData().getSchemeSpecificPart())) {
					Bundle bundle = new Bundle();
					bundle.putString("filePath", path);
					bundle.putBoolean("success", true);
					// The receiver stays registered after this message; the wait ends only when
					// handleInstalled is called with the same path.
					handler.obtainMessage(3, bundle).sendToTarget();
				}
			}
		};
		// Ends any earlier wait for the same path before a new receiver replaces it in the map.
		handleInstalled(path);
		appContext = context.getApplicationContext();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		appContext.registerReceiver(receiver, filter);
		waits.put(path, receiver);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		// The flag lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Ends the wait for the archive's package. */
	public static void handleInstalled(String path) {
		// Does nothing for a path with no wait; when one exists, appContext was set by the
		// installApk that made it.
		BroadcastReceiver receiver = waits.remove(path);
		if (receiver != null) {
			appContext.unregisterReceiver(receiver);
		}
	}
}
