/*
 * Finishes the activity reached through a PositiveButtonListener and plays the left-to-right exit
 * animation when run.
 */
package cc.obrevo;

import cc.welinkbn.R;

final class TransferExitTask implements Runnable {
	final PositiveButtonListener owner;

        TransferExitTask(PositiveButtonListener positiveButtonListener) {
                this.owner = positiveButtonListener;
        }

	@Override
        public final void run() {
                this.owner.activity.finish();
                this.owner.activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
        }
}
