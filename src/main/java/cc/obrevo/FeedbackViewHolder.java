/*
 * Holder for one Feedback_list row's message and time labels, tied to its list screen.
 */
package cc.obrevo;

import android.widget.TextView;

/** The views of one Feedback_list row. */
final class FeedbackViewHolder {
	final Feedback_list activity;
	TextView messageText;
	TextView timeText;

	FeedbackViewHolder(Feedback_list activity) {
		this.activity = activity;
	}
}
