/*
 * Closes the introduction screen on a back click. The left-to-right animation is set right after
 * finish, so it applies to this exit.
 */
package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class IntroduceBackClickListener implements View.OnClickListener {
	final Introduce_activity activity;

        IntroduceBackClickListener(Introduce_activity introduce_activity) {
                this.activity = introduce_activity;
        }

	@Override
        public final void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
        }
}
