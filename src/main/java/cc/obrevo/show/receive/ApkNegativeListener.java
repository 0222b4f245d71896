/*
 * Dismisses the install prompt and does nothing more; it keeps the activity reference only.
 */
package cc.obrevo.show.receive;

import android.content.DialogInterface;

/**
 * The other button of the install prompt: closes it.
 */
final class ApkNegativeListener implements DialogInterface.OnClickListener {
	final ApkListActivity activity;

	ApkNegativeListener(ApkListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
