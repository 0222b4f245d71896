/*
 * Opens InstallAppActivity from the main screen. The right-to-left animation is set right after
 * startActivity, the reverse of the pair its back listener uses.
 */
package cc.obrevo;

import android.content.Intent;
import android.view.View;

import cc.welinkbn.R;

final class MainInstallClickListener implements View.OnClickListener {
	final MainActivity activity;

        MainInstallClickListener(MainActivity mainActivity) {
                this.activity = mainActivity;
        }

	@Override
        public final void onClick(View v) {
                Intent intent = new Intent(activity, InstallAppActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
        }
}
