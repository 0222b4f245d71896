/*
 * Dialog button for Down_sc_actvity that only dismisses. cancelRequested stays untouched, so
 * DownloadThread keeps reading.
 */
package cc.obrevo;

import android.content.DialogInterface;

/** The stop-download dialog's other button: closes the dialog, the download goes on. */
final class DownloadDialogNegativeListener implements DialogInterface.OnClickListener {
	final Down_sc_actvity activity;

	DownloadDialogNegativeListener(Down_sc_actvity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
