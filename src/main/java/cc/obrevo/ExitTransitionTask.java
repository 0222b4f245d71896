/*
 * Finishes the activity reached through an ActivityRef and plays the left-to-right exit animation
 * when run.
 */
package cc.obrevo;

import cc.welinkbn.R;

final class ExitTransitionTask implements Runnable {
	final ActivityRef owner;
        ExitTransitionTask(ActivityRef owner) {
                this.owner = owner;
        }

	@Override
        public final void run() {
                this.owner.activity.finish();
                this.owner.activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
        }
}
