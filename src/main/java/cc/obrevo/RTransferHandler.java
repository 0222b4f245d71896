/*
 * Runs on the receiving side and turns transfer messages into changes on RTransferActivity. It
 * records the total size, tallies each incoming file by its type code, and updates the progress
 * drawable and text. It also deletes received files that carry the special suffix, and closes the
 * screen when the transfer ends or the peer cancels. All state lives in fields of the activity, so
 * this handler only reads and writes them.
 */
package cc.obrevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cc.welinkbn.R;

import java.io.File;

/**
 * 功能：各个阶段的消息提醒
 */
final class RTransferHandler extends Handler {

	final RTransferActivity activity;

	RTransferHandler(RTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		/**
		 * 消息类型，[1222]开始接收文件 [1223]接收进度 [1224]总大小
		 * [1227]对方取消传输 [1229]结束 [1230]单个文件接收完毕，删除测试文件
		 */
		Bundle transferBundle;
		switch (message.what) {
		// 退出，finish()当前activity
		case 1229:
			// The service reference can be null here, hence the check before stopping it.
			if (this.activity.serverService != null) {
				this.activity.serverService.stopSelf();
			}
			this.activity.finish();
			this.activity.overridePendingTransition(R.anim.in_right_left,
					R.anim.out_right_left);
			break;
		// 对方取消传输，结束当前activity
		case 1227:
			this.activity.finish();
			if (this.activity.serverService != null) {
				this.activity.serverService.stopSelf();
			}
			Toast.makeText(this.activity, R.string.peer_cancel_transfer,
					Toast.LENGTH_SHORT).show();
			this.activity.overridePendingTransition(R.anim.in_right_left,
					R.anim.out_right_left);
			break;
		case 1224:
			// A total of -1 sends nothing further; any other value posts message 0 to the
			// activity's own transferHandler.
			this.activity.totalLength = (Long) message.obj;
			if (-1L != this.activity.totalLength) {
				this.activity.transferHandler.sendEmptyMessage(0);
			}
			break;
		// 开始接收文件
		case 1222:
			transferBundle = (Bundle) message.obj;
			this.activity.currentFileType = transferBundle
					.getInt("type", -1);
			this.activity.currentFilePath = transferBundle.getString("path");

			String suffixName = transferBundle.getString("suffix");// 文件后缀名

			long fileSize = transferBundle.getLong("fileSize");// 文件大小

			String fileName = transferBundle.getString("fileName");// 文件名
			this.activity.statusText.setVisibility(View.VISIBLE);
			this.activity.statusText.setText(this.activity.getResources()
					.getString(R.string.receiving)
					+ fileName);

			// Every file counts toward its type even with the .ceshi.dump suffix, but that suffix
			// keeps its size out of the totals. For example, starting from zero, two 5 MB apks
			// plus one such file give apkCount 3 and apkSizeTotal 10 MB. Apk paths are not added
			// to pendingItems, unlike photo, music and video paths.
			if (this.activity.currentFileType == 12291) {// apk应用
				this.activity.apkCount++;
				if (!".ceshi.dump".equals(suffixName)) {
					this.activity.apkSizeTotal = this.activity.apkSizeTotal
							+ fileSize;
				}
			}
			if (this.activity.currentFileType == 12292) {// 图片
				this.activity.photoCount++;
				if (!".ceshi.dump".equals(suffixName)) {
					this.activity.photoSize = this.activity.photoSize
							+ fileSize;
				}
				this.activity.pendingItems.add(this.activity.currentFilePath);
			}

			if (this.activity.currentFileType == 12294) {// 音乐
				this.activity.musicCount++;
				if (!".ceshi.dump".equals(suffixName)) {
					this.activity.musicSize = this.activity.musicSize
							+ fileSize;
				}
				this.activity.pendingItems.add(this.activity.currentFilePath);
			}

			if (this.activity.currentFileType == 12293) {// 视频
				this.activity.videoCount++;
				if (!".ceshi.dump".equals(suffixName)) {
					this.activity.videoSize = fileSize + this.activity.videoSize;
				}
				this.activity.pendingItems.add(this.activity.currentFilePath);
			}

			// Contacts and SMS sizes are overwritten rather than summed, and no count is kept for
			// them.
			if (this.activity.currentFileType == 12289) {// 联系人
				this.activity.contactsSize = transferBundle
						.getLong("fileSize");

			}
			if (this.activity.currentFileType == 12290) {// 短信

				this.activity.smsSize = transferBundle.getLong("fileSize");
			}

			break;
		// 接收过程中的进度条和提示消息
		case 1223:
			this.activity.transferProgressBar();
			int receiveProgress = (Integer) message.obj;// 进度百分比
			// Scales the percent by 100, so 45% becomes level 4500 and 100% reaches 10000, the top
			// of the drawable level range.
			this.activity.newProgressDrawable.setLevel(receiveProgress * 100);
			this.activity.progressText
					.setText(this.activity.getResources().getString(
							R.string.receive_progress)
							+ receiveProgress + "%");
			break;
		// 删除刚收到的测试文件
		case 1230:
			transferBundle = (Bundle) message.obj;
			String filePath = transferBundle.getString("path");
			String suffix = transferBundle.getString("suffix");
			if (suffix.equals(".ceshi.dump")) {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
			break;
		}

	}
}
