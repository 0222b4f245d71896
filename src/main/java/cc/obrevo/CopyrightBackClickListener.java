package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class CopyrightBackClickListener implements View.OnClickListener {
	final Copyright_Activity activity;

        CopyrightBackClickListener(Copyright_Activity copyright_activity) {
                this.activity = copyright_activity;
        }

	/**
	 * Back navigation uses the left-to-right animation, which applies only when called right after
	 * finish.
	 */
	@Override
        public final void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
        }
}
