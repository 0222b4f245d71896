/*
 * Closes the image activity on click and plays the left-to-right exit animation.
 */
package cc.obrevo.show.receive;

import android.view.View;

import cc.welinkbn.R;

final class ImageBackClickListener implements
		android.view.View.OnClickListener {

	final RimageActivity activity;

	ImageBackClickListener(RimageActivity imageactivity) {
		activity = imageactivity;
	}

	public final void onClick(View view) {
		activity.finish();
		// Called right after finish so this animation pair replaces the default exit transition.
		activity.overridePendingTransition(R.anim.in_left_right,
				R.anim.out_left_right);
	}
}
