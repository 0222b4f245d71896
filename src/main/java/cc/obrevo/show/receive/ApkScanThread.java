/*
 * Runs off the UI thread and turns each path in the activity's apkFiles into an ApkInfo by parsing
 * the archive with the package manager. It then publishes the list, marks the scan done and sends
 * message 0, in that order. ServerApkThread polls that done flag.
 */
package cc.obrevo.show.receive;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.obrevo.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads each received apk (label, icon, size, installed or not) into the list, then sends 0.
 */
final class ApkScanThread extends Thread {
	final ApkListActivity activity;

	ApkScanThread(ApkListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		PackageManager pm = activity.getPackageManager();
		List infos = new ArrayList();
		for (String path : (List<String>) activity.apkFiles) {
			PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
			// a file that is no readable archive is left out
			if (packageInfo == null) {
				continue;
			}
			ApplicationInfo app = packageInfo.applicationInfo;
			// The source paths point the application info at the uninstalled archive, so its label
			// and icon are loaded from the archive itself.
			app.sourceDir = path;
			app.publicSourceDir = path;
			ApkInfo info = new ApkInfo();
			info.packageName = packageInfo.packageName;
			info.path = path;
			info.name = pm.getApplicationLabel(app).toString();
			info.icon = pm.getApplicationIcon(app);
			info.size = ThemeUtils.formatSize(new File(path).length());
			// ServerApkThread matches against this exact "installed" string; any other status is
			// queued for installing.
			info.status = activity.isInstalled(info.packageName) ? "installed" : "uninstalled";
			infos.add(info);
		}
		// The list is assigned before finishedScan is set, so a thread that sees the flag also
		// finds the full list.
		activity.apkInfos = infos;
		activity.finishedScan = true;
		activity.handler.sendEmptyMessage(0);
	}
}
