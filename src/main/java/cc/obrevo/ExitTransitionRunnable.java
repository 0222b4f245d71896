/*
 * A Runnable that finishes the activity held by an ActivityRef and plays the left-to-right exit
 * animation whenever it is run.
 */
package cc.obrevo;

import cc.welinkbn.R;

final class ExitTransitionRunnable implements Runnable {
	final ActivityRef owner;

        ExitTransitionRunnable(ActivityRef owner) {
                this.owner = owner;
        }

        @Override
        public final void run() {
                this.owner.activity.finish();
                this.owner.activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
        }
}
