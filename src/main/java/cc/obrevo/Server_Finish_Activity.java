/*
 * Shows the receiving side's result screen after a transfer, with one row per kind of received
 * data plus a total, and lets the user open each kind of data. onCreate binds the views and routes
 * every button to onClick. onResume reads the launching Intent's extras, plus the static received
 * counts for contacts and SMS, to reveal and fill the rows. onStop broadcasts a stop request to
 * the server. This class only ever sets rows to VISIBLE and never hides one.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.contacts.ContactImporter;
import cc.obrevo.sms.SmsCounter;
import cc.obrevo.show.receive.ApkListActivity;
import cc.obrevo.show.receive.RimageActivity;
import cc.obrevo.show.receive.RmusicActivity;
import cc.obrevo.show.receive.RvideoActivity;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

/*****************************
 * 服务端接收完成后的结果页
 ****************************/

public class Server_Finish_Activity extends Activity implements OnClickListener {

	/**
	 * Dismiss button; its click resets ThemeUtils state before closing, which the back key does
	 * not do.
	 */
	private Button knowButton;

	private RelativeLayout contactLine;
	private Button contactButton;
	private TextView contactSize;
	private TextView contactCount;

	private RelativeLayout smsLine;
	private Button smsButton;
	private TextView smsCount;
	private TextView smsSize;

	private RelativeLayout softwareLine;
	private Button softwareButton;
	private TextView softwareCount;
	private TextView softwareSize;

	private TextView subResultText;

	/**
	 * Package launched when no app answers the SMS intent.
	 */
	private String talkPackage = "com.google.android.talk";

	/**
	 * These media rows are filled from the photo, music and video extras in the same way as the
	 * rows above.
	 */
	RelativeLayout musicLine;
	RelativeLayout photoLine;
	RelativeLayout videoLine;
	TextView musicCount;
	TextView photoCount;
	TextView videoCount;
	TextView musicSize;
	TextView photoSize;
	TextView videoSize;
	Button musicButton;
	Button photoButton;
	Button videoButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the superclass has already handled back. The transition call that follows
		// must come right after finish so that the left-to-right slide replaces the default exit
		// animation.
		finish();
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shifting_know:
			// Only this path calls resetState; pressing back skips it.
			ThemeUtils.resetState();
			finish();
			overridePendingTransition(R.anim.in_left_right,
					R.anim.out_left_right);
			break;
		case R.id.contact_button:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// ACTION_VIEW on the contacts people URI lets whichever app handles it show the
			// contact list, and NEW_TASK starts that app in its own task.
			intent.setData(Uri.parse("content://contacts/people"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.sms_button:
			try {
				// ACTION_MAIN with the mms-sms directory type asks for the messaging app. If no
				// activity matches, startActivity throws and the catch below tries the fallback
				// package.
				Intent sms = new Intent(Intent.ACTION_MAIN);
				sms.addCategory(Intent.CATEGORY_DEFAULT);
				sms.setType("vnd.android-dir/mms-sms");
				startActivity(sms);
			} catch (Exception e) {
				// 没有短信应用时尝试打开 Google Talk
				try {
					packageManager = this.getPackageManager();
					// getLaunchIntentForPackage returns null when the package has no launch entry;
					// any exception from this block ends in the toast below.
					Intent talkIntent = packageManager
							.getLaunchIntentForPackage(talkPackage);
					startActivity(talkIntent);
				} catch (Exception ex) {
					Toast.makeText(this, R.string.no_app_execute,
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case R.id.software_button:// 跳到软件管理页软件查看已安装软件
			Intent intent_software = new Intent(this, ApkListActivity.class);
			// Tells the APK list that it was opened from this receive-result screen.
			intent_software.putExtra("server_come", true);
			startActivity(intent_software);
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		// Opening any of these screens stops this activity, which triggers the stop broadcast in
		// onStop.
		case R.id.music_button:
			Intent intent_music = new Intent(this, RmusicActivity.class);
			startActivity(intent_music);
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		case R.id.photo_button:
			Intent intent_photo = new Intent(this, RimageActivity.class);
			startActivity(intent_photo);
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		case R.id.video_button:
			Intent intent_video = new Intent(this, RvideoActivity.class);
			startActivity(intent_video);
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_server_finish);
		knowButton = (Button) findViewById(R.id.btn_shifting_know);

		contactLine = (RelativeLayout) findViewById(R.id.contact_line);
		contactButton = (Button) findViewById(R.id.contact_button);

		smsLine = (RelativeLayout) findViewById(R.id.sms_line);
		smsButton = (Button) findViewById(R.id.sms_button);

		softwareLine = (RelativeLayout) findViewById(R.id.software_line);
		softwareButton = (Button) findViewById(R.id.software_button);

		subResultText = (TextView) findViewById(R.id.shiftfinish_sub_result);

		contactSize = (TextView) findViewById(R.id.contact_size);
		contactCount = (TextView) findViewById(R.id.contact_count);
		softwareCount = (TextView) findViewById(R.id.software_count);
		smsSize = (TextView) findViewById(R.id.sms_size);
		smsCount = (TextView) findViewById(R.id.sms_count);
		contactSize = (TextView) findViewById(R.id.contact_size);
		softwareSize = (TextView) findViewById(R.id.software_size);
		musicLine = (RelativeLayout) findViewById(R.id.music_line);
		photoLine = (RelativeLayout) findViewById(R.id.photo_line);
		videoLine = (RelativeLayout) findViewById(R.id.video_line);
		musicCount = (TextView) findViewById(R.id.music_count);
		photoCount = (TextView) findViewById(R.id.photo_count);
		videoCount = (TextView) findViewById(R.id.video_count);
		musicSize = (TextView) findViewById(R.id.music_size);
		photoSize = (TextView) findViewById(R.id.photo_size);
		videoSize = (TextView) findViewById(R.id.video_size);
		musicButton = (Button) findViewById(R.id.music_button);
		photoButton = (Button) findViewById(R.id.photo_button);
		videoButton = (Button) findViewById(R.id.video_button);
		// Every button shares this activity as its listener, and onClick switches on the view id.
		musicButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		
		knowButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		softwareButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session that MobclickAgent.onResume opens in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Defaults to false, so the contact row is only revealed when the sender set the flag.
		boolean hasContact = getIntent().getBooleanExtra("hasContacts", false);
		if (hasContact) {
			String contactTitle;
			contactLine.setVisibility(View.VISIBLE);
			contactCount.setVisibility(View.VISIBLE);
			contactSize.setVisibility(View.VISIBLE);
			// The count comes from the static ContactImporter.receivedCount rather than from the
			// Intent, so it shows whatever that field holds when this screen resumes.
			contactTitle = String.format(
					getResources().getString(R.string.receive_contacts),
					ContactImporter.receivedCount);
			contactCount.setText(contactTitle);
			// Shows the size label followed by ThemeUtils.formatSize of contactsSize; a missing
			// extra passes -1 to formatSize.
			contactSize.setText(getResources().getString(R.string.size)
					+ ThemeUtils.formatSize(getIntent().getLongExtra(
							"contactsSize", -1)));
		}
		boolean hasSms = getIntent().getBooleanExtra("hasSms", false);
		if (hasSms) {
			smsLine.setVisibility(View.VISIBLE);
			smsSize.setVisibility(View.VISIBLE);
			smsCount.setVisibility(View.VISIBLE);
			// Same pattern as contacts, with the count taken from the static
			// SmsCounter.receivedCount.
			String smsTitle = String.format(
					getResources().getString(R.string.receive_sms),
					SmsCounter.receivedCount);
			smsCount.setText(smsTitle);
			smsSize.setText(getResources().getString(R.string.size)
					+ ThemeUtils.formatSize(getIntent().getLongExtra("smsSize",
							-1)));
		}
		// Here the count itself decides visibility, and only an explicit 0 skips the row. A
		// missing extra defaults to -1, so the row is still shown and formatted with -1. For
		// example, apk_count 3 shows the row with receive_apk formatted with 3.
		int count = getIntent().getIntExtra("apk_count", -1);
		if (count != 0) {
			String softwareTitle;
			softwareLine.setVisibility(View.VISIBLE);
			softwareCount.setVisibility(View.VISIBLE);
			softwareSize.setVisibility(View.VISIBLE);
			softwareTitle = String
					.format(getResources()
							.getString(R.string.receive_apk), count);
			softwareCount.setText(softwareTitle);
			softwareSize.setText(getResources().getString(R.string.size)
					+ ThemeUtils.formatSize(getIntent()
							.getLongExtra("apk_size", -1)));
		}
		// The photo, music and video rows follow the same not-zero rule and read their sizes from
		// photo_size, music_size and video_size.
		int photo_count = getIntent().getIntExtra("photo_count", -1);
		if (photo_count != 0) {
			String photoTitle;
			photoLine.setVisibility(View.VISIBLE);
			photoCount.setVisibility(View.VISIBLE);
			photoSize.setVisibility(View.VISIBLE);
			photoTitle = String
					.format(getResources()
							.getString(R.string.receive_photo), photo_count);
			photoCount.setText(photoTitle);
			photoSize.setText(getResources().getString(R.string.size)
					+ ThemeUtils.formatSize(getIntent()
							.getLongExtra("photo_size", -1)));
		}
		int music_count = getIntent().getIntExtra("music_count", -1);
		if (music_count != 0) {
			String musicTitle;
			musicLine.setVisibility(View.VISIBLE);
			musicCount.setVisibility(View.VISIBLE);
			musicSize.setVisibility(View.VISIBLE);
			musicTitle = String
					.format(getResources()
							.getString(R.string.receive_music), music_count);
			musicCount.setText(musicTitle);
			musicSize.setText(getResources().getString(R.string.size)
					+ ThemeUtils.formatSize(getIntent()
							.getLongExtra("music_size", -1)));
		}
		int video_count = getIntent().getIntExtra("video_count", -1);
		if (video_count != 0) {
			String videoTitle;
			videoLine.setVisibility(View.VISIBLE);
			videoCount.setVisibility(View.VISIBLE);
			videoSize.setVisibility(View.VISIBLE);
			videoTitle = String
					.format(getResources()
							.getString(R.string.receive_video), video_count);
			videoCount.setText(videoTitle);
			videoSize.setText(getResources().getString(R.string.size)
					+ ThemeUtils.formatSize(getIntent()
							.getLongExtra("video_size", -1)));
		}
		long totalLens = getIntent().getLongExtra("totalLens", -1);
		// -1 marks an absent total, and in that case the subtitle keeps its layout text. Any other
		// value, including 0, is shown as the zero_receive label plus the formatted total.
		if (-1 != totalLens) {
			String subText = getResources().getString(R.string.zero_receive)
					+ ThemeUtils.formatSize(totalLens);
			subResultText.setText(subText);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 通知服务端停止
		Intent intent = new Intent("com.andou.stopServer");
		intent.putExtra("stop", true);
		sendBroadcast(intent);
	}
	/**
	 * Assigned only in the SMS fallback path of onClick.
	 */
	private PackageManager packageManager;
}
