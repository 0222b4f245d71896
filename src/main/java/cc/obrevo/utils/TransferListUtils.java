/*
 * Passes the paths of received files to the platform's media scanner so that galleries and players
 * list them.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.List;

/**
 * Makes received files known to the phone.
 */
public final class TransferListUtils {
	/** Hands the received media files to the media scanner. */
	public static void populate(List paths, Context context) {
		// Every element must be a String or toArray throws; no MIME types and no callback are
		// given.
		MediaScannerConnection.scanFile(context.getApplicationContext(),
				(String[]) paths.toArray(new String[paths.size()]), null, null);
	}
}
