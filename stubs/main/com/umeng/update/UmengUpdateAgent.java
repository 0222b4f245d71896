// Stand-in for the Umeng SDK, update part: no update server exists, so a check only looks at the network.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	/**
	 * Ignored, so forceUpdate checks any network, not only Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(Object listener) {
	}

	public static void setDialogListener(Object listener) {
	}

	/**
	 * Shows nothing, where the Umeng SDK opens its update dialog.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	/** Checks now; on the main thread the listener gets 1 (no update) with a network, 2 without. */
	public static void forceUpdate(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final int status = info != null && info.isConnected() ? 1 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, null);
				}
			}
		});
	}
}
