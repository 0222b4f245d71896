/*
 * Closes the install screen on a back click. The left-to-right animation is set right after
 * finish, so it applies to this exit.
 */
package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class InstallBackClickListener implements View.OnClickListener {
	final InstallAppActivity activity;

        InstallBackClickListener(InstallAppActivity activity) {
                this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
        }
}
