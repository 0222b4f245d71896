/*
 * Shows the about screen: a title bar with only a back button, the installed version name prefixed
 * with "v", and two rows that start an update check and open feedback. Each row's click handling
 * lives in a separate listener class that receives this activity. The feedback agent and update
 * listener belong to this activity instance. MobclickAgent is told about every pause and resume.
 * Stopping the screen puts the process-wide update agent settings back to fixed values.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.obrevo.utils.ActivityTransitionUtil;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

public class About_Us_Activity extends Activity implements OnClickListener {
	ImageView leftButton;
	ImageView rightButton;

	TextView titleView;

	private TextView versionView;
	private LinearLayout feedLayout;
	private LinearLayout checkOutLayout;
	FeedbackAgent feedbackAgent;
	/**
	 * Created with the instance rather than in onCreate, so it already exists before any view or
	 * listener is set up.
	 */
	UmengUpdateListener updateListener = new AboutUsUpdateListener(this);

	/**
	 * Reads versionName from this app's own PackageInfo. On any exception it prints the stack
	 * trace and returns an empty string, so the label then shows just "v".
	 */
	private String getVersionName() {
		String versionString = "";
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionString = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionString;
	}

	/**
	 * Uses feedbackAgent without a null check, so it depends on onCreate having assigned it first;
	 * the new screen slides in right to left.
	 */
	void goToFeedback() {
		feedbackAgent.startFeedbackActivity();
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ActivityTransitionUtil.finishTransition(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		// Assigned before the feedback row gets its listener, so no click can reach goToFeedback
		// while this is still null.
		feedbackAgent = new FeedbackAgent(this);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.title_name);
		rightButton.setVisibility(View.GONE);
		titleView.setText(R.string.about_us);
		leftButton.setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.tv_version);
		checkOutLayout = (LinearLayout) findViewById(R.id.check_out);
		feedLayout = (LinearLayout) findViewById(R.id.feed);
		versionView.setText("v" + getVersionName());
		checkOutLayout.setOnClickListener(checkOutClickListener);
		feedLayout.setOnClickListener(new FeedbackClickListener(this));
	}

	/**
	 * A field initialiser runs before onCreate, so this listener is already non-null when onCreate
	 * attaches it to the check-out row.
	 */
	private OnClickListener checkOutClickListener = new CheckOutClickListener(
			this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	@Override
	protected void onStop() {
		super.onStop();
		// Sets the static update agent to Wi-Fi-only with automatic popup and clears all three
		// listeners, so no callback set elsewhere keeps pointing at a stopped screen.
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
	}
}
