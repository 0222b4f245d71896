/*
 * Updates the download screen from messages. what 1 copies downloadProgress into the bar and a
 * percent label. what 0 marks the download finished and turns the download button into an install
 * button. The progress comes from the activity's field, not from the message, so the sender must
 * write downloadProgress before it sends what 1.
 */
package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.welinkbn.R;

final class DownloadProgressHandler extends Handler {
	final Down_sc_actvity activity;

        DownloadProgressHandler(Down_sc_actvity down_sc_actvity) {
                this.activity = down_sc_actvity;
        }

        @Override
        public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                        // Download finished: offer installation
                        case 0:
                                // finished is the flag DownloadCancelDialogListener checks, so
                                // once it is set a cancel keeps the file and the screen.
                                activity.finished = true;
                                activity.downButton.setVisibility(View.VISIBLE);
                                activity.downButton.setText(activity.getResources().getString(R.string.install));
                                activity.progressLayout.setVisibility(View.GONE);
                                break;
                        // Progress update
                        case 1:
                                activity.progressBar.setProgress(activity.downloadProgress);
                                // For a downloadProgress of 42 the label reads 42%.
                                activity.progressText.setText((new StringBuilder(
                                                String.valueOf(activity.downloadProgress))).append("%").toString());
                                break;
                }
        }
}
