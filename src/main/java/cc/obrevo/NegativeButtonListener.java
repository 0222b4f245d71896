/*
 * Cancel button of TransferActivity's end dialog. It closes the dialog while the send and the
 * client service keep running.
 */
package cc.obrevo;

import android.content.DialogInterface;

/**
 * Cancel of the end dialog on the sending screen: only closes the dialog.
 */
final class NegativeButtonListener implements DialogInterface.OnClickListener {
	final TransferActivity activity;

	NegativeButtonListener(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
