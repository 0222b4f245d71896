/*
 * Handles the OK button of the receiving screen's end dialog. It stops StartServerService and then
 * posts ExitTransitionRunnable to transferHandler.
 */
package cc.obrevo;

import android.content.DialogInterface;
import android.content.Intent;

import cc.obrevo.utils.StartServerService;

/**
 * OK of the end dialog on the receiving screen: ends the receive and closes the screen.
 */
final class ActivityRef implements DialogInterface.OnClickListener {
	final RTransferActivity activity;

	ActivityRef(RTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.stopService(new Intent(activity, StartServerService.class));
		// Posting defers the exit until after this click callback has returned.
		activity.transferHandler.post(new ExitTransitionRunnable(this));
	}
}
