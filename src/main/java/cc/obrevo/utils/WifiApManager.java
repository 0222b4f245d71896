/*
 * Drives the hotspot through reflection: call looks up a WifiManager method by name and returns
 * null on any failure, which callers treat as unsupported. setWifiApEnabled builds and stores a
 * configuration with a random key before turning the hotspot on, and puts Wi-Fi back when turning
 * it off. The Wi-Fi state it restores lives in a static field shared by every instance. The
 * joining side uses connectWithKey or connectWithoutKey, with the password rebuilt from the SSID's
 * key by derivePassword.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Random;

/**
 * Switches this phone's hotspot (through WifiManager's hidden calls) and joins another phone's.
 * The app's hotspot SSID is PREFIX + key + "-" + this phone's maker without spaces, as the receiving screen names it.
 */
public final class WifiApManager {
	private static final String PREFIX = "WLB-";
	// Wi-Fi state from before this app's hotspot went on; null while it is off
	private static Boolean wifiBefore;
	private final WifiManager wifiManager;

	public WifiApManager(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Calls a hidden WifiManager method; null where the phone lacks it. */
	Object call(String name, Class[] types, Object... args) {
		try {
			return WifiManager.class.getMethod(name, types).invoke(wifiManager, args);
		} catch (Exception e) {
			return null;
		}
	}

	/** On: stores a hotspot configuration of this app and starts it; off: stops it and puts Wi-Fi back. */
	public void setWifiApEnabled(boolean enabled) {
		WifiConfiguration config = null;
		if (enabled) {
			// Only the first enable records the state, so a second enable while the hotspot is on
			// does not save Wi-Fi as off.
			if (wifiBefore == null) {
				wifiBefore = wifiManager.isWifiEnabled();
			}
			// phones of that time ran either Wi-Fi or the hotspot
			wifiManager.setWifiEnabled(false);
			// A key from 1000 to 9999, e.g. 4821; before Honeycomb the key stays empty and the
			// hotspot is open.
			String key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? String.valueOf(1000 + new Random().nextInt(9000)) : "";
			config = new WifiConfiguration();
			config.SSID = PREFIX + key + "-" + Build.MANUFACTURER.replace(" ", "");
			// Cut to 32 characters, the SSID limit, so a long maker name is shortened.
			if (config.SSID.length() > 32) {
				config.SSID = config.SSID.substring(0, 32);
			}
			if (key.length() > 0) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.preSharedKey = derivePassword(key);
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			call("setWifiApConfiguration", new Class[] { WifiConfiguration.class }, config);
		}
		// When turning off, config is still null.
		call("setWifiApEnabled", new Class[] { WifiConfiguration.class, boolean.class }, config, enabled);
		if (!enabled && wifiBefore != null) {
			wifiManager.setWifiEnabled(wifiBefore);
			wifiBefore = null;
		}
	}

	public WifiApState getWifiApState() {
		// A missing method gives null and so FAILED; otherwise the remainder picks the enum, so 13
		// and 3 both give WIFI_AP_STATE_ENABLED.
		Object state = call("getWifiApState", new Class[0]);
		if (state == null) {
			return WifiApState.WIFI_AP_STATE_FAILED;
		}
		// 10 to 14 since Android 4.0, 0 to 4 before
		return WifiApState.values()[(Integer) state % 10];
	}

	public boolean connectWithKey(String ssid, String bssid, String password) {
		WifiConfiguration config = network(ssid, bssid);
		// The quotes mark the key as a passphrase rather than hex.
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return join(config);
	}

	public boolean connectWithoutKey(String ssid, String bssid) {
		WifiConfiguration config = network(ssid, bssid);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return join(config);
	}

	private static WifiConfiguration network(String ssid, String bssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.BSSID = bssid;
		return config;
	}

	private boolean join(WifiConfiguration config) {
		int id = wifiManager.addNetwork(config);
		// addNetwork gives -1 when the configuration is refused; enableNetwork with true also
		// disables the other saved networks.
		return id != -1 && wifiManager.enableNetwork(id, true);
	}

	/** {key, label} of an app's hotspot SSID; null for any other SSID. */
	public static String[] parseSsid(String ssid) {
		// The search starts past the prefix so the dash inside PREFIX is not found.
		// "WLB-4821-Maker" gives {"4821", "Maker"}, and a keyless "WLB--Maker" gives {"",
		// "Maker"}.
		int cut = ssid.indexOf('-', PREFIX.length());
		if (!ssid.startsWith(PREFIX) || cut < 0) {
			return null;
		}
		return new String[] { ssid.substring(PREFIX.length(), cut), ssid.substring(cut + 1) };
	}

	/** The hotspot's password, made from the key in its SSID. */
	public static String derivePassword(String key) {
		// e.g. key "4821" gives "48211284".
		return key + new StringBuilder(key).reverse();
	}
}
