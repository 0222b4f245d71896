/*
 * Shows a fixed install-help screen. Its only control is a back button handled by a listener that
 * receives this activity. Pause and resume are reported to MobclickAgent.
 */
package cc.obrevo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

public class InstallAppActivity extends Activity {
	private ImageButton backButton;

	/**
	 * Back closes the screen with the left-to-right slide animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_app_activity);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new InstallBackClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
