/*
 * Runnable posted from ReceiveActivity.ApStatusReceiver that turns the hotspot on through the
 * screen's WifiApManager.
 */
package cc.obrevo;

/**
 * A hotspot is on that is not this app's: starts this app's.
 */
final class ApReadyRunnable implements Runnable {
	final ReceiveActivity.ApStatusReceiver receiver;

	ApReadyRunnable(ReceiveActivity.ApStatusReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		receiver.activity.apManager.setWifiApEnabled(true);
	}
}
