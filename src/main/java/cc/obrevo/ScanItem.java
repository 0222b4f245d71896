/*
 * Plain record filled by SearchActivity; all four strings start null.
 */
package cc.obrevo;

/**
 * A receiver's hotspot found by the scan; label is the name shown.
 */
final class ScanItem {
	final SearchActivity activity;
	String ssid;
	String bssid;
	String key;
	String label;

	ScanItem(SearchActivity activity) {
		this.activity = activity;
	}
}
