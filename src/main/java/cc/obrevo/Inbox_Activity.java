/*
 * Shows the received-files hub: four rows for apps, music, images and videos, each opening its own
 * list screen with a right-to-left slide, plus a back button. The counts shown next to the rows
 * are recomputed on every resume, so returning from a list screen shows current numbers. The app
 * count comes from listing files in ThemeUtils.APK_RECEIVE_DIR. The music, image and video counts
 * come from MediaQuery.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.obrevo.show.receive.ApkListActivity;
import cc.obrevo.show.receive.RimageActivity;
import cc.obrevo.show.receive.RmusicActivity;
import cc.obrevo.show.receive.RvideoActivity;
import cc.obrevo.utils.ActivityTransitionUtil;
import cc.obrevo.utils.MediaQuery;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

public class Inbox_Activity extends Activity implements OnClickListener {
	ImageView leftButton;
	ImageView rightButton;

	TextView titleView;
	RelativeLayout apkLayout;
	RelativeLayout musicLayout;
	RelativeLayout imageLayout;
	RelativeLayout videoLayout;
	TextView apkCountView;
	TextView musicCountView;
	TextView imageCountView;
	TextView videoCountView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ActivityTransitionUtil.finishTransition(Inbox_Activity.this);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
			break;
		// The layout IDs of the row containers double as the click targets, and each row's
		// listener is this activity.
		case R.id.inbox_apk:
			intent = new Intent(this, ApkListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		case R.id.inbox_music:
			startActivity(new Intent(this, RmusicActivity.class));
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		case R.id.inbox_image:
			startActivity(new Intent(this, RimageActivity.class));
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		case R.id.inbox_video:
			intent = new Intent(this, RvideoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_receive);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.title_name);
		rightButton.setVisibility(View.GONE);
		titleView.setText(R.string.inbox);
		apkLayout = (RelativeLayout) findViewById(R.id.inbox_apk);
		musicLayout = (RelativeLayout) findViewById(R.id.inbox_music);
		imageLayout = (RelativeLayout) findViewById(R.id.inbox_image);
		videoLayout = (RelativeLayout) findViewById(R.id.inbox_video);
		apkCountView = (TextView) findViewById(R.id.inbox_apk_count);
		musicCountView = (TextView) findViewById(R.id.inbox_music_count);
		imageCountView = (TextView) findViewById(R.id.inbox_image_count);
		videoCountView = (TextView) findViewById(R.id.inbox_video_count);
		leftButton.setOnClickListener(this);
		apkLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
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
		// Counts appear in parentheses; for example, three files in the receive folder show as
		// (3).
		apkCountView.setText("(" + ThemeUtils.listFiles(ThemeUtils.APK_RECEIVE_DIR).size() + ")");
		// A new MediaQuery is built for each count. Music uses a dedicated counting method, while
		// images and videos use the row count of the returned query result.
		int musicCount = new MediaQuery(this).getMusicCount(this);
		musicCountView.setText("(" + musicCount + ")");
		int imageCount = new MediaQuery(this).queryImages().getCount();
		imageCountView.setText("(" + imageCount + ")");
		int videoCount = new MediaQuery(this).queryVideos().getCount();
		videoCountView.setText("(" + videoCount + ")");
	}
}
