/*
 * Runs the ring animation on the search screen on its own thread. In a loop it gives one of five
 * rings a color other than the light_green of the rest, moving outward one ring per step, then
 * pauses with all rings light_green. Each step sleeps first, then sets the colors and calls
 * postInvalidate. The loop ends only when a sleep is interrupted.
 */
package cc.obrevo;

import cc.welinkbn.R;

final class SearchColorAnimThread extends Thread {
	/**
	 * The screen whose five ring views this thread recolors. It is read on every step, so the ring
	 * fields must be set before start.
	 */
	final SearchActivity activity;

        SearchColorAnimThread(SearchActivity activity) {
               this.activity = activity;
        }

        @Override
        public final void run() {
                // The step counter. It is incremented before use, so the first pass has i equal to
                // 1 and begins on ring 2, not ring 1.
                int i = 0;
                // Highlight the rings one after another until interrupted
                while (true) {
                        i++;
                        try {
                                // i % 5 picks the step. Starting from i = 1, the order is ring 2,
                                // 3, 4, 5, all plain, then ring 1, repeating every five passes.
                                if (i % 5 == 0) {
                                        // This pass follows the all-plain state, so all rings stay
                                        // light_green for 800 ms before ring 1 changes. With three
                                        // 200 ms passes and the 400 ms last branch, a full cycle
                                        // takes 1800 ms.
                                        Thread.sleep(800L);
                                        // Only ring 1 gets the other color. The rest are set back
                                        // to light_green, which clears the ring colored by the
                                        // previous pass.
                                        activity.ringCircle1.setRingColor(activity.getResources().getColor(R.color.aliyun_zero));
                                        // postInvalidate queues the redraw on the UI thread; View
                                        // provides it for calls made off that thread.
                                        activity.ringCircle1.postInvalidate();
                                        activity.ringCircle2.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle2.postInvalidate();
                                        activity.ringCircle3.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle3.postInvalidate();
                                        activity.ringCircle4.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle4.postInvalidate();
                                        activity.ringCircle5.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle5.postInvalidate();
                                } else if (i % 5 == 1) {
                                        // Ring 1 keeps its color through this 200 ms, then ring 2
                                        // takes over.
                                        Thread.sleep(200L);
                                        activity.ringCircle1.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle1.postInvalidate();
                                        activity.ringCircle2.setRingColor(activity.getResources().getColor(R.color.aliyun_zero));
                                        activity.ringCircle2.postInvalidate();
                                        activity.ringCircle3.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle3.postInvalidate();
                                        activity.ringCircle4.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle4.postInvalidate();
                                        activity.ringCircle5.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle5.postInvalidate();
                                } else if (i % 5 == 2) {
                                        // The same pattern one ring further out: ring 3 differs
                                        // and all others are light_green.
                                        Thread.sleep(200L);
                                        activity.ringCircle1.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle1.postInvalidate();
                                        activity.ringCircle2.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle2.postInvalidate();
                                        activity.ringCircle3.setRingColor(activity.getResources().getColor(R.color.aliyun_zero));
                                        activity.ringCircle3.postInvalidate();
                                        activity.ringCircle4.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle4.postInvalidate();
                                        activity.ringCircle5.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle5.postInvalidate();
                                } else if (i % 5 == 3) {
                                        // Ring 4 differs after another 200 ms.
                                        Thread.sleep(200L);
                                        activity.ringCircle1.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle1.postInvalidate();
                                        activity.ringCircle2.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle2.postInvalidate();
                                        activity.ringCircle3.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle3.postInvalidate();
                                        activity.ringCircle4.setRingColor(activity.getResources().getColor(R.color.aliyun_zero));
                                        activity.ringCircle4.postInvalidate();
                                        activity.ringCircle5.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle5.postInvalidate();
                                } else {
                                        // The last branch does two steps: ring 5 differs, and
                                        // after a second 200 ms sleep all five go back to
                                        // light_green.
                                        Thread.sleep(200L);
                                        activity.ringCircle1.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle1.postInvalidate();
                                        activity.ringCircle2.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle2.postInvalidate();
                                        activity.ringCircle3.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle3.postInvalidate();
                                        activity.ringCircle4.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle4.postInvalidate();
                                        activity.ringCircle5.setRingColor(activity.getResources().getColor(R.color.aliyun_zero));
                                        activity.ringCircle5.postInvalidate();
                                        // This second sleep gives ring 5 its 200 ms before the
                                        // reset. The reset then lasts through the next pass's 800
                                        // ms sleep.
                                        Thread.sleep(200L);
                                        activity.ringCircle1.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle1.postInvalidate();
                                        activity.ringCircle2.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle2.postInvalidate();
                                        activity.ringCircle3.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle3.postInvalidate();
                                        activity.ringCircle4.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle4.postInvalidate();
                                        activity.ringCircle5.setRingColor(activity.getResources().getColor(R.color.light_green));
                                        activity.ringCircle5.postInvalidate();
                                }
                        } catch (InterruptedException e) {
                                // The search screen interrupts this thread when it is destroyed,
                                // which ends the loop.
                                e.printStackTrace();
                                // Returning ends run, so the rings keep whatever colors the last
                                // finished step set.
                                return;
                        }
                }
        }
}
