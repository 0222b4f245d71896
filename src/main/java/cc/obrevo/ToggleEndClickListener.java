/*
 * Asks for confirmation before ending on the receiving screen. The prompt depends on isReceiving:
 * end_receive while receiving, end_connect otherwise. The click itself ends nothing.
 */
package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class ToggleEndClickListener implements View.OnClickListener {
	final RTransferActivity activity;

        ToggleEndClickListener(RTransferActivity activity) {
                this.activity = activity;
        }

	@Override
        public final void onClick(View v) {
                if (activity.isReceiving) {
                        activity.showConfirmDialog(R.string.end_receive);
                } else {
                        activity.showConfirmDialog(R.string.end_connect);
                }
        }
}
