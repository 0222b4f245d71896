/*
 * As a pre-draw listener it runs before every frame, so the rings follow the label whenever layout
 * moves it.
 */
package cc.obrevo;

import android.view.ViewTreeObserver;

import cc.obrevo.utils.Circle;

/**
 * Centres the five rings on myPhoneText before each draw.
 */
final class SearchRingAnimListener implements ViewTreeObserver.OnPreDrawListener {
	final SearchActivity activity;

	SearchRingAnimListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreDraw() {
		int[] location = new int[2];
		activity.myPhoneText.getLocationOnScreen(location);
		int x = location[0] + activity.myPhoneText.getWidth() / 2;
		// Screen coordinates include the status bar, so its height is taken off. Example: label
		// top 300, half height 40, bar 50 gives y 290.
		int y = location[1] + activity.myPhoneText.getHeight() / 2 - Circle.getStatusBarHeight();
		Circle[] rings = { activity.ringCircle1, activity.ringCircle2, activity.ringCircle3, activity.ringCircle4,
				activity.ringCircle5 };
		for (Circle ring : rings) {
			ring.setCenter(x, y);
		}
		// Returning true lets the frame draw.
		return true;
	}
}
