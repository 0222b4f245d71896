/*
 * Manages one companion app through a single button that reads open, install or download. The
 * label depends on whether the target package is installed and whether its APK already sits in the
 * download folder. On click, the button's current text chooses the action, so the label set in
 * onResume is the working state. Downloads run on a DownloadThread that reports through
 * downloadHandler. While that thread is alive, back and the left button ask for confirmation in a
 * dialog instead of leaving.
 */
package cc.obrevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.ActivityTransitionUtil;
import cc.obrevo.utils.Constants;
import cc.obrevo.utils.NetworkUtil;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

@SuppressLint("HandlerLeak")
public class Down_sc_actvity extends Activity implements OnClickListener {
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleView;
	private File baseDir;
	File apkDir;
	private PackageManager packageManager;
	ProgressBar progressBar;
	Button downButton;
	private NetworkUtil networkUtil;
	private String apkPath;
	File apkFile;
	String apkUrl = "http://www.download.example/f/app.apk";
	RelativeLayout progressLayout;
	TextView progressText;
	private Thread downloadThread;
	/**
	 * Together with downloadProgress, these fields are reachable by the download thread, the
	 * handler and the dialog listeners through the activity reference each of them receives.
	 */
	boolean cancelRequested = false;
	private String targetPackage = "cn.andouya";
	boolean finished = false;
	int downloadProgress;

	Handler downloadHandler = new DownloadProgressHandler(this);

	/**
	 * Builds a dialog with OK and done buttons whose listeners receive this activity. It is used
	 * only to confirm stopping a running download.
	 */
	private void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.OK, new DownloadCancelDialogListener(
				Down_sc_actvity.this));
		builder.setNegativeButton(R.string.done, new DownloadDialogNegativeListener(
				Down_sc_actvity.this));
		builder.create().show();
	}

	/**
	 * Asks the package manager for targetPackage. A NameNotFoundException is the only path to
	 * false. packageManager is assigned in onResume, so this must not be called before the first
	 * resume.
	 */
	private boolean isAppInstalled() {
		boolean installed = false;
		try {
			packageManager.getPackageInfo(targetPackage,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			// 抛出找不到的异常，说明该程序已经被卸载
			installed = false;
		}
		return installed;
	}

	@Override
	public void onBackPressed() {
		// Leaves only when no download thread was started or it has already ended; a live thread
		// needs confirmation first.
		if (null != downloadThread && downloadThread.isAlive()) {
			showMessageDialog(getResources().getString(R.string.stop_download));
		} else {
			finish();
			ActivityTransitionUtil.finishTransition(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.down_sc:
			// The three checks are separate ifs against localized strings. For anything to happen,
			// the button text must match one of open, download or install exactly.
			if (getResources().getString(R.string.open).equals(
					downButton.getText().toString())) {
				try {
					// keeps the catch below reachable for the compiler
					if (false) {
						throw (NameNotFoundException) null;
					}
					Intent launchIntent = packageManager
							.getLaunchIntentForPackage(targetPackage);
					startActivity(launchIntent);// 这里通过startActivity启动目标应用
				} catch (NameNotFoundException e) {
					Toast.makeText(this, R.string.open_failure,
							Toast.LENGTH_SHORT).show();
				}
			}
			if (getResources().getString(R.string.download).equals(
					downButton.getText().toString())) {
				// Offline, only a toast appears and the button keeps its text. Online, the button
				// is hidden and the progress row takes its place before the thread starts.
				if (networkUtil.isNetworkConnected()) {
					downButton.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
					downloadThread = new DownloadThread(this);
					downloadThread.start();
				} else {
					Toast.makeText(this, R.string.network_unconnect,
							Toast.LENGTH_SHORT).show();
				}
			}
			if (getResources().getString(R.string.install).equals(
					downButton.getText().toString())) {
				// Hands the saved APK to the system as a file URI with the package-archive MIME
				// type; apkPath is the value computed in onResume.
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.parse("file://"
						+ apkPath), "application/vnd.android.package-archive");
				startActivity(installIntent);
			}
			break;
		case R.id.left_btn:
			if (null != downloadThread && downloadThread.isAlive()) {
				showMessageDialog(getResources().getString(R.string.stop_download));
			} else {
				finish();
				overridePendingTransition(R.anim.in_left_right,
						R.anim.out_left_right);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download_sc);
		networkUtil = new NetworkUtil(this);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(getResources().getString(R.string.xender));
		downButton = (Button) findViewById(R.id.down_sc);
		progressBar = (ProgressBar) findViewById(R.id.down_pb);
		progressLayout = (RelativeLayout) findViewById(R.id.down_sc_pb_ll);
		progressText = (TextView) findViewById(R.id.down_sc_pb_tv);
		progressBar.setMax(100);
		downButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Everything below is recomputed on every resume, so coming back from the installer or the
		// opened app refreshes the button label.
		packageManager = getPackageManager();
		baseDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + Constants.BASE_DIR);
		if (!baseDir.exists()) {
			// mkdir creates a single directory level, and its result is not checked.
			baseDir.mkdir();
		}
		apkDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + Constants.APK_DIR);
		if (!apkDir.exists()) {
			apkDir.mkdir();
		}
		// The APK path is the external storage root, plus Constants.APK_DIR, plus /xender.apk;
		// apkFile points at the same path.
		apkPath = apkDir.getAbsolutePath() + "/xender.apk";
		apkFile = new File(apkPath);
		// Installed takes priority. An existing APK file leads to install only when the package is
		// absent; with neither present, the label is download.
		if (isAppInstalled()) {
			// 已经安装
			downButton.setText(getResources().getString(R.string.open));
		} else {
			if (apkFile.exists()) {
				downButton.setText(getResources().getString(R.string.install));
			} else {
				// 没有下载
				downButton.setText(getResources().getString(R.string.download));
			}
		}
	}
}
