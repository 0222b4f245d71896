/*
 * Turns messages sent to the APK list screen into UI changes on its activity, reading and driving
 * the activity's fields directly. Message 0 switches between the list and the empty view after
 * loading. Message 2 starts installing a path and shows progress. Message 3 handles a result
 * Bundle. Message 11 prompts while paths are still pending.
 */
package cc.obrevo.show.receive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cc.obrevo.utils.ActivityTransitionUtil;
import cc.welinkbn.R;

final class ApkListHandler extends Handler {
	final ApkListActivity activity;

	/**
	 * No Looper is given, so the handler binds to the creating thread's Looper and must be built
	 * on a thread that has one.
	 */
	ApkListHandler(ApkListActivity apklistactivity) {
		activity = apklistactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// An empty list hides the list and shows emptyView; otherwise the list is refreshed.
		// Progress is dismissed in both cases.
		case 0:
			// APK list loaded
			if (activity.apkInfos.size() <= 0)
			{
			    activity.listView.setVisibility(View.GONE);
			    activity.emptyView.setVisibility(View.VISIBLE);
			} else
			{
			    activity.emptyView.setVisibility(View.GONE);
			    activity.listView.setVisibility(View.VISIBLE);
			    activity.refreshList();
			}
			activity.dismissProgress();
			break;
		case 2:
		{
			// install the APK at the given path
			String path = (String)message.obj;
			ActivityTransitionUtil.installApk(activity, path, this);
			// The progress label is the "automount" string followed by the app name read from the
			// file at path.
			activity.showProgress((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.automount)))).append(
			        ActivityTransitionUtil.getAppName(activity, path)).toString());
			break;
		}
		case 3:
		{
			// install result
			Bundle bundle = (Bundle)message.obj;
			// The Bundle must carry "filePath" and a boolean "success"; a missing "success" reads
			// as false and takes the failure branch.
			String filePath = bundle.getString("filePath");
			if (bundle.getBoolean("success"))
			{
			    ApkListActivity.onPackageAdded(activity, filePath);
			    // On success this method does not dismiss the progress; only the failure branch
			    // below does.
			    break;
			}
			Toast.makeText(activity, R.string.install_failure, Toast.LENGTH_SHORT).show();
			activity.dismissProgress();
			break;
		}
		case 11:
			// The prompt appears only while pendingPaths is not empty.
			if (activity.pendingPaths.size() != 0)
			    activity.showMessage(activity.getResources().getString(R.string.Isautomount));
			break;
		default:
			break;
		}
	}
}
