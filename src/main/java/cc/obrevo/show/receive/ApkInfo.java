/*
 * Holds one received archive's details, filled by the scan and shown by its row.
 */
package cc.obrevo.show.receive;

import android.graphics.drawable.Drawable;

/**
 * A received apk: its package, "installed" status, file, label, formatted size and icon.
 */
final class ApkInfo {
	String packageName;
	String status;
	String path;
	String name;
	String size;
	Drawable icon;
}
