/*
 * One lookup attempt. SearchMessageHandler creates one per try and passes the attempt number.
 * Every run ends by sending exactly one message to handler: the address, 0, or a null address.
 */
package cc.obrevo;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.format.Formatter;

/**
 * Waits, then reads the joined hotspot's address and sends it with SearchActivity.addressMessage.
 * Without one it sends 0 to try again, or, on the last attempt, addressMessage with null.
 */
final class SearchRetryThread extends Thread {
	// SearchMessageHandler starts attempts 1 and 2
	private static final int LAST_ATTEMPT = 2;
	final SearchActivity activity;
	final Handler handler;
	final int attempt;

	SearchRetryThread(SearchActivity activity, Handler handler, int attempt) {
		this.activity = activity;
		this.handler = handler;
		this.attempt = attempt;
	}

	@Override
	public final void run() {
		try {
			// An interrupt only cuts the wait short; the lookup still runs.
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo info = wifiManager.getDhcpInfo();
		// serverAddress 0 means no DHCP lease yet; formatIpAddress turns the int into dotted text.
		if (info != null && info.serverAddress != 0) {
			handler.obtainMessage(SearchActivity.addressMessage, Formatter.formatIpAddress(info.serverAddress))
					.sendToTarget();
		} else if (attempt < LAST_ATTEMPT) {
			handler.sendEmptyMessage(0);
		} else {
			handler.obtainMessage(SearchActivity.addressMessage, null).sendToTarget();
		}
	}
}
