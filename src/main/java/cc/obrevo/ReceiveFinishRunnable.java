package cc.obrevo;

import android.content.Intent;

import cc.obrevo.utils.StartServerService;

/**
 * After the back button on the receive screen: stops the server and the hotspot.
 */
final class ReceiveFinishRunnable implements Runnable {
	final ReceiveActivity activity;

	ReceiveFinishRunnable(ReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.stopService(new Intent(activity, StartServerService.class));
		activity.apManager.setWifiApEnabled(false);
	}
}
