package cc.obrevo.utils;

import android.content.Context;

import java.util.List;

public final class DisplayUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The row positions saved for a kind's picker, or null. */
	public static List getSelection(int type) {
		return ConfigStore.selectionMap.get(type);
	}
}
