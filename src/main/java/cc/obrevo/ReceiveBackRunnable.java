/*
 * Runnable for ReceiveActivity that stops StartServerService, then turns the hotspot off through
 * apManager. It is not final because ReceiveFinishRunnable extends it.
 */
package cc.obrevo;

import android.content.Intent;

import cc.obrevo.utils.StartServerService;

/**
 * After Back on the receive screen: stops the server and the hotspot.
 */
class ReceiveBackRunnable implements Runnable {
	final ReceiveActivity activity;

	ReceiveBackRunnable(ReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.stopService(new Intent(activity, StartServerService.class));
		activity.apManager.setWifiApEnabled(false);
	}
}
