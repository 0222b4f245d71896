/*
 * Handles the result of an update check started from About_Us_Activity: an available update opens
 * the update agent's dialog for the returned response, and each of the other known statuses shows
 * a short toast on that activity.
 */
package cc.obrevo;

import android.widget.Toast;

import cc.welinkbn.R;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 功能：About_Us_Activity页面“检测更新”的结果回调：0 有更新（显示更新对话框），1 无更新，
 * 2 无网络提示，3 连接超时
 */
final class AboutUsUpdateListener implements UmengUpdateListener {
	final About_Us_Activity activity;

	AboutUsUpdateListener(About_Us_Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpdateReturned(int updateStatus,
			UpdateResponse updateInfo) {
		// Statuses other than 0 to 3 fall through and give the user no feedback.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(this.activity, updateInfo);
			break;
		case 1: // has no update
			Toast.makeText(this.activity, R.string.no_update,
					Toast.LENGTH_SHORT).show();
			break;
		case 2: // none wifi
			Toast.makeText(this.activity, R.string.no_network,
					Toast.LENGTH_SHORT).show();
			break;
		case 3: // time out
			Toast.makeText(this.activity, R.string.time_out,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
