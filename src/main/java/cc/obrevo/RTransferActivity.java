/*
 * Receiving screen bound to StartServerService. Once connected, the service reports to
 * serviceHandler (RTransferHandler), while transferHandler (RTransferStartHandler) and ActivityRef
 * handle closing. The fields collect per-kind counts and byte sizes of what arrived.
 * openFinishScreen packs them as extras for Server_Finish_Activity. ContactImporter reads
 * dataFile, then either imports messageFile through SmsCounter or calls openFinishScreen.
 */
package cc.obrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.utils.Constants;
import cc.obrevo.utils.StartServerService;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receiving screen: shows what arrives, then imports contacts and messages and opens the summary.
 */
public class RTransferActivity extends Activity {
	/**
	 * Becomes true only in transferProgressBar, when the progress row first shows.
	 */
	boolean isReceiving;
	boolean firstRun = true;
	/**
	 * Public because ContactImporter, in another package, sets hasSms before the message import.
	 */
	public boolean hasContacts, hasSms;
	long totalLength;
	int currentFileType;
	String currentFilePath;
	int apkCount, photoCount, musicCount, videoCount;
	/**
	 * Byte totals per kind; openFinishScreen sends each of them next to its count.
	 */
	long apkSizeTotal, photoSize, musicSize, videoSize, contactsSize, smsSize;
	// received photos, music and videos, for the media scanner
	List pendingItems = new ArrayList();
	// where the received contacts and messages are written
	public File dataFile = new File(Environment.getExternalStorageDirectory() + Constants.DATA_DIR, "c.xml");
	/**
	 * ContactImporter uses messageFile.exists() to choose between the message import and the
	 * summary.
	 */
	public File messageFile = new File(Environment.getExternalStorageDirectory() + Constants.DATA_DIR, "m.xml");
	public TextView statusText;
	TextView progressText;
	ClipDrawable newProgressDrawable;
	private View progressRow;
	StartServerService serverService;
	/**
	 * Created with the activity, so ActivityRef can post to it as soon as the dialog exists.
	 */
	Handler transferHandler = new RTransferStartHandler(this);
	private Handler serviceHandler = new RTransferHandler(this);
	/**
	 * serverService is non-null only between connect and disconnect; it is still null right after
	 * bindService returns.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serverService = ((StartServerService.LocalBinder) service).getService();
			// Passing serviceHandler lets the service's messages reach RTransferHandler.
			serverService.setHandler(serviceHandler);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serverService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_transfer_activity);
		findViewById(R.id.btn_back).setOnClickListener(new ToggleEndClickListener(this));
		statusText = (TextView) findViewById(R.id.r_status);
		progressRow = findViewById(R.id.rl_progress);
		newProgressDrawable = (ClipDrawable) ((ImageView) findViewById(R.id.new_pre)).getDrawable();
		progressText = (TextView) findViewById(R.id.r_progress);
		// BIND_AUTO_CREATE creates the service if it is not running; unbindService in onDestroy
		// balances this bind.
		bindService(new Intent(this, StartServerService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onBackPressed() {
		// Back goes through the back button, so both take the ToggleEndClickListener path.
		findViewById(R.id.btn_back).performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(connection);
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

	/** Shows the progress row: receiving has begun. */
	final void transferProgressBar() {
		progressRow.setVisibility(View.VISIBLE);
		isReceiving = true;
	}

	/** Asks to end; OK ends the receive and closes. */
	final void showConfirmDialog(int resId) {
		// A null negative listener leaves the Cancel button to just close the dialog.
		new AlertDialog.Builder(this).setMessage(resId).setPositiveButton(R.string.confirm, new ActivityRef(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** Opens the summary of what was received and closes this screen. */
	public void openFinishScreen() {
		Intent intent = new Intent(this, Server_Finish_Activity.class);
		// Counts go as int extras and sizes as long extras, following the fields' types.
		intent.putExtra("hasContacts", hasContacts);
		intent.putExtra("contactsSize", contactsSize);
		intent.putExtra("hasSms", hasSms);
		intent.putExtra("smsSize", smsSize);
		intent.putExtra("apk_count", apkCount);
		intent.putExtra("apk_size", apkSizeTotal);
		intent.putExtra("photo_count", photoCount);
		intent.putExtra("photo_size", photoSize);
		intent.putExtra("music_count", musicCount);
		intent.putExtra("music_size", musicSize);
		intent.putExtra("video_count", videoCount);
		intent.putExtra("video_size", videoSize);
		intent.putExtra("totalLens", totalLength);
		startActivity(intent);
		// Finishing after startActivity takes this screen off the back stack, so Back from the
		// summary does not come here.
		finish();
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}
}
