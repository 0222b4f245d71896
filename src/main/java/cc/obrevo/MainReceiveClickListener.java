/*
 * Opens ReceiveActivity from the main screen. The right-to-left animation is set right after
 * startActivity, so it applies to this switch.
 */
package cc.obrevo;

import android.content.Intent;
import android.view.View;

import cc.welinkbn.R;

final class MainReceiveClickListener implements View.OnClickListener {
	final MainActivity activity;

        MainReceiveClickListener(MainActivity mainActivity) {
             activity = mainActivity;
        }

        @Override
        public final void onClick(View v) {
                Intent intent = new Intent(activity, ReceiveActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
        }
}
