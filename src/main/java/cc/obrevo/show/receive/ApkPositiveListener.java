/*
 * Starts installing the queued archives by sending message 2 with the first queued path to the
 * activity's handler.
 */
package cc.obrevo.show.receive;

import android.content.DialogInterface;

/**
 * OK of the install prompt: installs the queue, starting with its first path.
 */
final class ApkPositiveListener implements DialogInterface.OnClickListener {
	final ApkListActivity activity;

	ApkPositiveListener(ApkListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// pendingPaths must hold at least one path, because get(0) throws on an empty list.
		activity.handler.obtainMessage(2, activity.pendingPaths.get(0)).sendToTarget();
	}
}
