/*
 * Click handler for About_Us_Activity's update check. It hands the activity's updateListener to
 * UmengUpdateAgent, then forces a check.
 */
package cc.obrevo;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

/** About's "check update": the answer goes to activity.updateListener. */
final class CheckOutClickListener implements View.OnClickListener {
	final About_Us_Activity activity;

	CheckOutClickListener(About_Us_Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The listener is set before forceUpdate, so this check's answer reaches it.
		UmengUpdateAgent.setUpdateListener(activity.updateListener);
		UmengUpdateAgent.forceUpdate(activity);
	}
}
