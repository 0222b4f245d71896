/*
 * OK handler for TransferActivity's end dialog. It cancels the transfer, stops clientService, then
 * posts TransferExitRunnable to messageHandler.
 */
package cc.obrevo;

import android.content.DialogInterface;

/**
 * OK of the end dialog on the sending screen: cancels the send, stops the service and closes.
 */
final class PositiveButtonListener implements DialogInterface.OnClickListener {
	final TransferActivity activity;

	PositiveButtonListener(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The cancel comes before stopSelf, so the transfer is told to end while the service still
		// runs.
		activity.clientService.cancelTransfer();
		activity.clientService.stopSelf();
		activity.messageHandler.post(new TransferExitRunnable(this));
	}
}
