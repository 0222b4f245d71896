/*
 * Answers whether this phone's stored hotspot configuration carries an SSID in the app's format,
 * read through WifiApManager's hidden call.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

/**
 * Questions about this phone's state.
 */
public final class SystemHelper {
	/** Whether the hotspot configured on this phone is this app's. */
	public static boolean isApCreated(Context context) {
		WifiConfiguration config = (WifiConfiguration) new WifiApManager(context).call("getWifiApConfiguration",
				new Class[0]);
		// A phone without the hidden method yields null and so false.
		return config != null && config.SSID != null && WifiApManager.parseSsid(config.SSID) != null;
	}
}
