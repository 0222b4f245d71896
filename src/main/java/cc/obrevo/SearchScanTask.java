/*
 * TimerTask that runs on the timer's thread; each run asks for one scan.
 */
package cc.obrevo;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.TimerTask;

/**
 * Starts a Wi-Fi scan (with Wi-Fi on); the results come to SearchActivity.ScanResultsReceiver.
 */
final class SearchScanTask extends TimerTask {
	final SearchActivity activity;

	SearchScanTask(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The code does not wait for Wi-Fi to come up before calling startScan.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		wifiManager.startScan();
	}
}
