/*
 * Ordinals 0 to 4 match the platform's state numbers, which getWifiApState uses as indexes, so the
 * order must stay.
 */
package cc.obrevo.utils;

/**
 * The platform's five hotspot states, in its order.
 */
public enum WifiApState {
	WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
}
