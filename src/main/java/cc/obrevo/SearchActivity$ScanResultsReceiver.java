package cc.obrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import cc.obrevo.utils.WifiApManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the scan results that are receivers' hotspots and updates the list with them.
 */
public class SearchActivity$ScanResultsReceiver extends BroadcastReceiver {

	final SearchActivity activity;

	public SearchActivity$ScanResultsReceiver(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List results = new ArrayList();
		for (ScanResult result : wifiManager.getScanResults()) {
			if (result.SSID != null && WifiApManager.parseSsid(result.SSID) != null) {
				results.add(result);
			}
		}
		SearchActivity.removeMissingResults(activity, results);
		SearchActivity.mergeScanResults(activity, results);
	}
}
