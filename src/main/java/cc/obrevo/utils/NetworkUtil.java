/*
 * Reports whether an active network exists and is connected.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the phone has a network. */
public class NetworkUtil {
	private final Context context;

	public NetworkUtil(Context context) {
		this.context = context;
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, giving false.
		return info != null && info.isConnected();
	}
}
