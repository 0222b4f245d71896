/*
 * Lists the APK files received into ThemeUtils.APK_RECEIVE_DIR and supports installing and
 * deleting them. onCreate shows a loading dialog and starts ApkScanThread, plus ServerApkThread
 * when the intent carries server_come. The ApkInfo entries in apkInfos are shown through
 * refreshList, which builds the adapter once and afterwards only notifies it. Installs are
 * chained: each onPackageAdded marks matching entries installed and starts the next path of
 * pendingPaths at installIndex.
 */
package cc.obrevo.show.receive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.utils.ActivityTransitionUtil;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkListActivity extends Activity implements View.OnClickListener {
	List apkInfos;
	private ApkListAdapter adapter;
	Handler handler;

	boolean loaded;
	List pendingPaths;
	TextView emptyView;

	ListView listView;
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleView;
	private ProgressDialog progressDialog;
	boolean finishedScan;
	List selectedPaths;
	List apkFiles;
	/**
	 * Index in pendingPaths of the next archive to install; it starts at 1, so the chain begins
	 * with the second path.
	 */
	int installIndex;

	/**
	 * Entry of apkInfos to re-check on resume; -1 means none.
	 */
	int selectedIndex;
	{
		finishedScan = false;
		selectedPaths = new ArrayList();
		installIndex = 1;
		selectedIndex = -1;
		handler = new ApkListHandler(this);
	}

	// marks the package of the given archive as installed and continues with the next pending one
	static void onPackageAdded(ApkListActivity activity, String sourceDir) {
		PackageInfo packageArchiveInfo = activity.getPackageManager()
				.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
		if (packageArchiveInfo != null) {
			ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
			applicationInfo.sourceDir = sourceDir;
			applicationInfo.publicSourceDir = sourceDir;
			String packageName = applicationInfo.packageName;
			for (ApkInfo apkinfo : (List<ApkInfo>) activity.apkInfos) {
				if (apkinfo.packageName.equals(packageName)) {
					apkinfo.status = "installed";
				}
			}
		}
		ActivityTransitionUtil.handleInstalled(sourceDir);
		if (activity.installIndex != activity.pendingPaths.size()) {
			ActivityTransitionUtil.installApk(
					activity, (String) activity.pendingPaths.get(activity.installIndex),
					activity.handler);
			activity.installIndex++;
		}
		// The dialog is closed and the list redrawn after every added package, whether or not the
		// chain continues.
		activity.dismissProgress();
		activity.refreshList();
	}

	/**
	 * An empty list shows the empty text; a null list skips that check and falls through to the
	 * list view.
	 */
	final void refreshList() {
		if (apkInfos != null) {
			if (apkInfos.size() == 0) {
				this.emptyView.setVisibility(View.VISIBLE);
				this.listView.setVisibility(View.GONE);
				return;
			}
		}
		this.emptyView.setVisibility(View.GONE);
		this.listView.setVisibility(View.VISIBLE);
		if (null == this.adapter) {
			this.adapter = new ApkListAdapter(this, apkInfos);
			this.listView.setAdapter(this.adapter);
			return;
		}
		this.adapter.notifyDataSetChanged();

		return;
	}

	// opens the system installer for the given apk file
	static void openApkFile(ApkListActivity activity, String path) {
		// Hands the file to an activity that views the APK mime type through a file URI; NEW_TASK
		// lets it start in its own task.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * Only NameNotFoundException from the lookup counts as not installed.
	 */
	final boolean isInstalled(String packagename) {

		PackageManager packagemanager = getPackageManager();

		try {
			packagemanager.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
			return true;

		} catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
			return false;

		}
	}

	protected final void dismissProgress() {

		// Skipped once the activity is finishing, when its window may already be gone.
		if ((progressDialog != null && progressDialog.isShowing())
				&& !isFinishing()) {
			progressDialog.dismiss();
		}
		return;
	}

	public final void showMessage(String s) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(s);
		builder.setTitle(R.string.prompt);
		builder.setPositiveButton(R.string.OK, new ApkPositiveListener(this));
		builder.setNegativeButton(R.string.done, new ApkNegativeListener(this));
		builder.create().show();

	}

	/**
	 * For each path, drops the ApkInfo entries whose path matches and deletes the file if it still
	 * exists; the list is redrawn once, after all paths.
	 */
	public final void deleteFiles(List list) {

		Iterator iterator = list.iterator(); 
		do {
			if (!iterator.hasNext()) {
				break;
			}

			String path = (String) iterator.next();
			int i = 0;
			do {

				if (i >= this.apkInfos.size()) { 
					break;
				}

				ApkInfo apkinfo = (ApkInfo) this.apkInfos.get(i);
				if (path.equals(apkinfo.path)) {
					this.apkInfos.remove(apkinfo);
				}
				i++;
			} while (true);

			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}

		} while (true);
		refreshList(); 
		return;
	}

	/**
	 * show progress
	 * @param s the message to show
	 */
	protected final void showProgress(String s) {
		// One dialog is created lazily and reused; touches outside it do not cancel it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(s);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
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
			overridePendingTransition(R.anim.in_left_right,
					R.anim.out_left_right);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apklist);
		// The loading dialog goes up before any worker starts; dismissProgress takes it down.
		showProgress(getString(R.string.loading));
		listView = (ListView) findViewById(R.id.apk_listView);
		emptyView = (TextView) findViewById(R.id.no_item);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		this.rightButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_name);
		this.titleView.setText(R.string.my_inbox_software);
		leftButton.setOnClickListener(this);
		this.pendingPaths = new ArrayList();
		// apkFiles is filled on this thread, before either worker thread starts.
		this.apkFiles = ThemeUtils.listFiles(ThemeUtils.APK_RECEIVE_DIR);
		ApkScanThread task = new ApkScanThread(this);
		task.start();
		if (getIntent().getBooleanExtra("server_come", false)) {
			new ServerApkThread(this).start();
		}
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
		// Both checks guard the lookup: apkInfos is null before a list is assigned. E.g.
		// selectedIndex 2 re-checks the third entry and marks it installed if its package now
		// exists.
		if (apkInfos != null && selectedIndex != -1) {
			ApkInfo info = (ApkInfo) apkInfos.get(selectedIndex);
			if (isInstalled(info.packageName)) {
				info.status = "installed";
			}
			refreshList();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
