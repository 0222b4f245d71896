/*
 * Shows the summary screen after a transfer: which categories arrived and how many items each
 * holds. Counts for apps, photos, music and videos, and the total byte size, come from the
 * launching intent and default to -1 when absent. The SMS and contact rows are gated by the
 * boolean extras hasm and hasc, and take their numbers from static counters instead. Creation
 * resets shared theme state and starts a background contact scan. Stopping the screen broadcasts a
 * stop request.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.obrevo.contacts.ContactCounter;
import cc.obrevo.sms.SmsCounter2;
import cc.obrevo.utils.NetworkUtil;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

public class Client_Finish_Activity extends Activity implements OnClickListener {
	NetworkUtil networkUtil;
	private RelativeLayout contactLayoutSuccess;
	private RelativeLayout smsLayoutSuccess;
	private RelativeLayout smsLayoutFail;
	private RelativeLayout softwareLayoutSuccess;
	private RelativeLayout softwareLayoutFail;
	private LinearLayout contactLayout;
	private LinearLayout smsLayout;
	private LinearLayout softwareLayout;
	LinearLayout musicLayout;
	LinearLayout imageLayout;
	LinearLayout videoLayout;
	private TextView smsNumSuccess;
	private TextView softwareNumSuccess;
	private TextView contactNumSuccess;
	TextView musicCountView;
	TextView imageCountView;
	TextView videoCountView;
	private TextView shiftFinishSubResult;
	private Button knowButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c_btn_shifting_know:
			// The confirm button clears the shared theme state again, then closes with the
			// left-to-right slide.
			ThemeUtils.resetState();
			finish();
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_client_finish);
		
		knowButton = (Button) findViewById(R.id.c_btn_shifting_know);
		knowButton.setOnClickListener(this);

		contactLayout = (LinearLayout) findViewById(R.id.c_contact_line);
		contactLayoutSuccess = (RelativeLayout) findViewById(R.id.c_contact_line_success);
		contactNumSuccess = (TextView) findViewById(R.id.c_contact_num_success);
		smsLayout = (LinearLayout) findViewById(R.id.c_sms_line);
		smsLayoutSuccess = (RelativeLayout) findViewById(R.id.c_sms_line_success);
		smsLayoutFail = (RelativeLayout) findViewById(R.id.c_sms_line_fail);
		smsNumSuccess = (TextView) findViewById(R.id.c_sms_num_success);
		softwareLayout = (LinearLayout) findViewById(R.id.c_software_line);
		softwareLayoutSuccess = (RelativeLayout) findViewById(R.id.c_software_line_success);
		softwareLayoutFail = (RelativeLayout) findViewById(R.id.c_software_line_fail);
		softwareNumSuccess = (TextView) findViewById(R.id.c_software_num_success);
		shiftFinishSubResult = (TextView) findViewById(R.id.c_shiftfinish_sub_result);
		musicLayout = (LinearLayout) findViewById(R.id.c_music_line);
		imageLayout = (LinearLayout) findViewById(R.id.c_image_line);
		videoLayout = (LinearLayout) findViewById(R.id.c_video_line);
		musicCountView = (TextView) findViewById(R.id.c_music_num_success);
		imageCountView = (TextView) findViewById(R.id.c_image_num_success);
		videoCountView = (TextView) findViewById(R.id.c_video_num_success);
		// Theme state is reset before the scan thread starts. The scan runs on its own thread, so
		// onCreate returns without waiting for it.
		ThemeUtils.resetState();
		networkUtil = new NetworkUtil(Client_Finish_Activity.this);
		new Thread(new ContactScanRunnable(this)).start();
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
		// Extras are read on every resume, not only at creation. Nothing here ever hides a row, so
		// a row made visible once stays visible.
		Intent intent = getIntent();
		long totalLens = intent.getLongExtra("totalLens", -1);
		int apkCount = intent.getIntExtra("apkCount", -1);
		int photoCount = intent.getIntExtra("photoCount", -1);
		int musicCount = intent.getIntExtra("musicCount", -1);
		int videoCount = intent.getIntExtra("videoCount", -1);
		boolean hasm = intent.getBooleanExtra("hasm", false);
		boolean hasc = intent.getBooleanExtra("hasc", false);
		// hasm and hasc only decide visibility. The numbers shown come from SmsCounter2.count()
		// and ContactCounter.count() as they stand at resume time, not from the intent.
		if (hasm) {
			smsLayout.setVisibility(View.VISIBLE);
			smsLayoutSuccess.setVisibility(View.VISIBLE);
			smsNumSuccess.setText(new StringBuilder().append(SmsCounter2.count()).toString());
		}
		if (hasc) {
			contactLayout.setVisibility(View.VISIBLE);
			contactLayoutSuccess.setVisibility(View.VISIBLE);
			contactNumSuccess.setText(new StringBuilder().append(ContactCounter.count()).toString());
		}
		// Both 0 and the -1 default fail these tests, so a category with nothing received is left
		// untouched. The app row also shows its success sub-layout; the image, music and video
		// rows only show the line and the number.
		if (apkCount > 0) {
			softwareLayout.setVisibility(View.VISIBLE);
			softwareLayoutSuccess.setVisibility(View.VISIBLE);
			softwareNumSuccess.setText(new StringBuilder().append(apkCount).toString());
		}
		if (photoCount > 0) {
			this.imageLayout.setVisibility(View.VISIBLE);
			this.imageCountView.setText(new StringBuilder().append(photoCount).toString());
		}
		if (musicCount > 0) {
			this.musicLayout.setVisibility(View.VISIBLE);
			this.musicCountView.setText(new StringBuilder().append(musicCount).toString());
		}
		if (videoCount > 0) {
			this.videoLayout.setVisibility(View.VISIBLE);
			this.videoCountView.setText(new StringBuilder().append(videoCount).toString());
		}
		// Only the -1 default is treated as absent, so a size of 0 is still printed. For example,
		// totalLens 2048 shows the zero_transfer text followed by ThemeUtils.formatSize(2048).
		if (-1 != totalLens) {
			shiftFinishSubResult.setText(new StringBuilder().append(getResources().getString(R.string.zero_transfer)).append(ThemeUtils.formatSize(totalLens)).toString());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sent on every stop with the extra stop set to true. This includes stops where the screen
		// is only covered by another activity, not finished.
		Intent stopClient = new Intent("com.andou.stopClient");
		stopClient.putExtra("stop", true);
		sendBroadcast(stopClient);
	}
}
