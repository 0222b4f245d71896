/*
 * Waits for the scan to finish, then queues every archive whose status is not "installed" and asks
 * the activity to prompt for them with message 11.
 */
package cc.obrevo.show.receive;

/**
 * After a receive: queues the apks not yet installed, then sends 11 (ask to install them).
 */
final class ServerApkThread extends Thread {
	final ApkListActivity activity;

	ServerApkThread(ApkListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Polls every 100 ms; an interrupt ends the thread before anything is queued and before
		// message 11 is sent.
		while (!activity.finishedScan) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		// Runs only after finishedScan is true, so apkInfos holds the scan's full list.
		for (ApkInfo info : (java.util.List<ApkInfo>) activity.apkInfos) {
			if (!"installed".equals(info.status)) {
				activity.pendingPaths.add(info.path);
			}
		}
		activity.handler.sendEmptyMessage(11);
	}
}
