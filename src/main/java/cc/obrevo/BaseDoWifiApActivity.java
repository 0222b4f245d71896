/*
 * Base activity for the hotspot screens. onCreate builds a WifiApManager and then calls the
 * subclass's registerReceivers. releaseReceivers and onDestroy undo that registration at most
 * once, tracked by registered.
 */
package cc.obrevo;

import android.app.Activity;
import android.os.Bundle;

import cc.obrevo.utils.WifiApManager;

/**
 * Base of the screens that work with Wi-Fi or the hotspot: registers their receivers on create and
 * puts Wi-Fi back afterwards.
 */
public abstract class BaseDoWifiApActivity extends Activity {
	protected WifiApManager apManager;
	private boolean registered;

	protected abstract void registerReceivers();

	protected abstract void unregisterReceivers();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// apManager exists before registerReceivers runs, so a subclass's receivers can use it
		// from the start.
		apManager = new WifiApManager(this);
		registerReceivers();
		registered = true;
	}

	/** Unregisters the receivers, once. */
	protected void releaseReceivers() {
		// Calling releaseReceivers and then onDestroy clears the flag on the first call, so
		// unregisterReceivers runs only once.
		if (registered) {
			registered = false;
			unregisterReceivers();
		}
	}

	/** Hotspot off, Wi-Fi as it was before. */
	protected void restoreWifiState() {
		apManager.setWifiApEnabled(false);
	}

	@Override
	protected void onDestroy() {
		releaseReceivers();
		super.onDestroy();
	}
}
