/*
 * Runnable that builds a fresh WifiApManager on RTransferStartHandler's activity and switches the
 * hotspot off.
 */
package cc.obrevo;

import cc.obrevo.utils.WifiApManager;

/**
 * Once everything is received: switches the hotspot off and Wi-Fi back.
 */
final class StartupWorkerRunnable implements Runnable {
	final RTransferStartHandler handler;

	StartupWorkerRunnable(RTransferStartHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		new WifiApManager(handler.activity).setWifiApEnabled(false);
	}
}
