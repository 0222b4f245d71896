/*
 * Static text screen. It shows the introduce layout with a back button and no right button. Back
 * finishes with a left-to-right slide, and pause and resume are reported to MobclickAgent.
 */
package cc.obrevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

/** A short text about the app. */
public class Introduce_activity extends Activity {
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// overridePendingTransition has to follow finish to set the slide used by this close.
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		findViewById(R.id.left_btn).setOnClickListener(new IntroduceBackClickListener(this));
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_name)).setText(R.string.introduce);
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
