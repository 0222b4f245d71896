/*
 * Cancels the transfer, stops the client service and closes the screen with the right-to-left
 * animation. cancelTransfer is called before stopSelf, and clientService must be set before the
 * click.
 */
package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class TransferStopClickListener implements View.OnClickListener {
	final TransferActivity activity;

        TransferStopClickListener(TransferActivity activity) {
                this.activity = activity;
        }

	@Override
	public final void onClick(View v) {
                activity.clientService.cancelTransfer();
                activity.clientService.stopSelf();
                activity.finish();
                activity.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
        }
}
