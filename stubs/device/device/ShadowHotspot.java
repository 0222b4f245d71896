// Stands in for the phone's hotspot state: what WifiManager.getWifiApState() reports (Robolectric answers 0).
package device;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * ShadowWifiManager plus the hotspot state, which a test sets. The hotspot configuration
 * (getWifiApConfiguration) is ShadowWifiManager's: whatever setWifiApConfiguration stored.
 */
@Implements(WifiManager.class)
public class ShadowHotspot extends ShadowWifiManager {
	/**
	 * Starts as disabled and changes only through setWifiApState, not with the device as on a
	 * phone.
	 */
	private int apState = WifiManager.WIFI_AP_STATE_DISABLED;

	public void setWifiApState(int state) {
		apState = state;
	}

	@Implementation
	protected int getWifiApState() {
		return apState;
	}
}
