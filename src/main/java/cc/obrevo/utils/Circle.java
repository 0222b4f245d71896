/*
 * Draws a single ring at a given centre and radius, with a 2-pixel anti-aliased stroke in the set
 * colour. The status bar height is a static value shared by all rings.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn round a centre point, for the search screen.
 */
public class Circle extends View {
	// shared by every ring: the centre point is taken on screen, the rings draw below the status bar
	private static int statusBarHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int centerX, centerY;

	public Circle(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	public void setRadius(Context context, int dp) {
		// The radius is given in dp and stored in pixels for onDraw.
		radius = DisplayUtils.dipToPx(context, dp);
	}

	public static void setStatusBarHeight(int height) {
		statusBarHeight = height;
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setRingColor(int color) {
		paint.setColor(color);
	}

	public void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The centre is in the view's own coordinates; nothing here redraws the ring after
		// setCenter or setRadius.
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
}
