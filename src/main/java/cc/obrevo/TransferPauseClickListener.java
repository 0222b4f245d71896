/*
 * Confirms the pending transfer through the client service, then hides the button row and shows
 * the in-progress status. clientService must be set before this button can be clicked.
 */
package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class TransferPauseClickListener implements View.OnClickListener {
	final TransferActivity activity;

        TransferPauseClickListener(TransferActivity activity) {
                this.activity = activity;
        }

	@Override
	public final void onClick(View v) {
                activity.clientService.confirmTransfer();
                activity.buttonLayout.setVisibility(View.GONE);
                activity.progressStatus.setText(R.string.transfer_data_ing);
        }
}
