package cc.obrevo;

import android.content.Intent;
import android.view.View;

import cc.welinkbn.R;

final class MainCopyrightButtonClickListener implements View.OnClickListener {
	final MainActivity activity;

        MainCopyrightButtonClickListener(MainActivity mainActivity) {
                this.activity = mainActivity;
        }

	@Override
	public final void onClick(View v) {
                activity.startActivity(new Intent(activity, Copyright_Activity.class));
                activity.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
        }
}
