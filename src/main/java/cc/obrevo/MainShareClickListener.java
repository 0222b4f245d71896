/*
 * Opens ShareContentActivity from the main screen. The right-to-left animation is set right after
 * startActivity, so it applies to this switch.
 */
package cc.obrevo;

import android.content.Intent;
import android.view.View;

import cc.welinkbn.R;

final class MainShareClickListener implements View.OnClickListener {
	final MainActivity activity;

        MainShareClickListener(MainActivity mainActivity) {
                this.activity = mainActivity;
        }
	@Override
        public final void onClick(View v) {
                Intent intent = new Intent(activity, ShareContentActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
        }
}
