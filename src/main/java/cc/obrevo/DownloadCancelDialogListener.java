package cc.obrevo;

import android.content.DialogInterface;

import cc.welinkbn.R;

final class DownloadCancelDialogListener implements DialogInterface.OnClickListener {
	final Down_sc_actvity activity;

        DownloadCancelDialogListener(Down_sc_actvity activity) {
                this.activity = activity;
        }
	@Override
        public final void onClick(DialogInterface dialog, int which) {
                // cancelRequested is set even when finished is true, and in that case the file is
                // kept and the screen stays open. Otherwise apkFile is deleted if present.
                activity.cancelRequested = true;
                if (!activity.finished) {
                        if (activity.apkFile.exists()) {
                                activity.apkFile.delete();
                        }
                        activity.finish();
                        activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
                }
        }
}
