/*
 * Click handler that delegates to About_Us_Activity.goToFeedback.
 */
package cc.obrevo;

import android.view.View;

/** About's "feedback": opens the feedback screen. */
final class FeedbackClickListener implements View.OnClickListener {
	final About_Us_Activity activity;

	FeedbackClickListener(About_Us_Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.goToFeedback();
	}
}
