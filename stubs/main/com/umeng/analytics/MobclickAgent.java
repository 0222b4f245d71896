// Stand-in for the Umeng SDK, analytics part: nothing is recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Empty: records no session, unlike the Umeng SDK.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
