/*
 * Click handler that calls TransferActivity.onBackPressed, so the button does whatever that method
 * does.
 */
package cc.obrevo;

import android.view.View;

/**
 * The send-complete button asks to end, as Back does.
 */
final class SendCompleteClickListener implements View.OnClickListener {
	final TransferActivity activity;

	SendCompleteClickListener(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
