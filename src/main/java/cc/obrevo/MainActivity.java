package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

/** The launcher: the main menu. */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Created together with the activity, so the storage check in onCreate can send to it right
	 * away.
	 */
	MainMessageHandler messageHandler = new MainMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.main_send).setOnClickListener(new MainShareClickListener(this));
		findViewById(R.id.main_receive).setOnClickListener(new MainReceiveClickListener(this));
		findViewById(R.id.main_install).setOnClickListener(new MainInstallClickListener(this));
		findViewById(R.id.main_copyright).setOnClickListener(new MainCopyrightButtonClickListener(this));
		findViewById(R.id.main_inbox).setOnClickListener(this);
		findViewById(R.id.main_about).setOnClickListener(this);
		findViewById(R.id.main_download).setOnClickListener(this);
		findViewById(R.id.main_feedback).setOnClickListener(this);
		findViewById(R.id.main_introduce).setOnClickListener(this);
		// the app keeps everything on the SD card
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			messageHandler.sendEmptyMessage(0x6f);
		}
	}

	@Override
	public void onClick(View view) {
		Class screen;
		// Any id not listed, main_introduce included, falls to default and opens
		// Introduce_activity.
		switch (view.getId()) {
		case R.id.main_inbox:
			screen = Inbox_Activity.class;
			break;
		case R.id.main_about:
			screen = About_Us_Activity.class;
			break;
		case R.id.main_download:
			screen = Down_sc_actvity.class;
			break;
		case R.id.main_feedback:
			screen = Feedback_list.class;
			break;
		default:
			screen = Introduce_activity.class;
			break;
		}
		startActivity(new Intent(this, screen));
		// Placed right after startActivity so the slide applies to this opening.
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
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
