/*
 * Asks for confirmation before leaving the sending screen. The prompt depends on transferring:
 * end_transfer while a transfer runs, end_connect otherwise. The click itself ends nothing.
 */
package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class TransferEndClickListener implements View.OnClickListener {
	final TransferActivity activity;

        TransferEndClickListener(TransferActivity activity) {
                this.activity = activity;
        }
	@Override
        public final void onClick(View v) {
                if (activity.transferring) {
                        activity.showMessageDialog(R.string.end_transfer);
                        return;
                } else {
                        activity.showMessageDialog(R.string.end_connect);
                        return;
                }
        }
}
