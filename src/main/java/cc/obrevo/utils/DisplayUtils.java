/*
 * Converts screen sizes and restores a picker's saved selection against a fresh cursor.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class DisplayUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, giving 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The row positions saved for a kind's picker, or null. The media store may have changed since
	 * they were saved, so they are found again: the rows of the cursor whose file (path in column 1)
	 * is one of the kept choice.
	 */
	public static List getSelection(int type, Cursor cursor, List kept) {
		// Returns null when the kind has no saved list; a list that exists is refilled in place,
		// so the map keeps it.
		List positions = ConfigStore.selectionMap.get(type);
		if (positions != null) {
			positions.clear();
			// moveToPosition returns false past the last row, which ends the loop; positions are
			// stored as strings, as the pickers compare them.
			for (int i = 0; cursor.moveToPosition(i); i++) {
				if (ConfigStore.holds(kept, cursor.getString(1))) {
					positions.add(String.valueOf(i));
				}
			}
		}
		return positions;
	}
}
