/*
 * On a worker thread started by the constructor, writes the phone's messages to m.xml in the cache
 * folder. Each message is one m element whose attributes are its non-null columns. When done it
 * stores the count and sends 2 to the handler. stop cuts the writing short, and release stops the
 * final message.
 */
package cc.obrevo.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Xml;

import cc.obrevo.utils.ThemeUtils;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads the phone's messages in the background into m.xml (the file that is sent) and counts them;
 * then sends 2 to the handler. Format: sms/m with one attribute per column.
 */
public class SmsCounter2 implements Runnable {
	/**
	 * The query uses this array as its projection, so cursor column i is always COLUMNS[i].
	 */
	private static final String[] COLUMNS = { "address", "body", "date", "type", "read" };
	/**
	 * Written by the worker and read by count() on other threads, hence volatile.
	 */
	private static volatile int total;
	private Context context;
	private Handler handler;
	/**
	 * Checked before each row; a stopped run still closes the sms element, so the file stays
	 * well-formed but shorter.
	 */
	private volatile boolean stopped;

	public SmsCounter2(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// Both fields are set before the thread starts, so the worker always sees them.
		new Thread(this).start();
	}

	/** The number of messages last read. */
	public static int count() {
		return total;
	}

	public void stop() {
		stopped = true;
	}

	/**
	 * After this no message 2 is sent, because run reads the handler only once, at its end.
	 */
	public void release() {
		handler = null;
		context = null;
	}

	@Override
	public void run() {
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms"), COLUMNS, null,
				null, null);
		int n = 0;
		try {
			File dir = new File(ThemeUtils.cacheDir);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "m.xml"));
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "sms");
			// A null cursor writes an empty sms element and a count of zero.
			while (cursor != null && !stopped && cursor.moveToNext()) {
				xml.startTag(null, "m");
				for (int i = 0; i < COLUMNS.length; i++) {
					// A null column is left out as an attribute, so on import that message simply
					// lacks the column.
					if (cursor.getString(i) != null) {
						xml.attribute(null, COLUMNS[i], cursor.getString(i));
					}
				}
				xml.endTag(null, "m");
				n++;
			}
			xml.endTag(null, "sms");
			xml.endDocument();
			out.close();
		} catch (IOException e) {
			// On a write failure the file may be cut short, yet total is still set to the rows
			// written and message 2 is still sent.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		total = n;
		// Copied to a local so a release between the null check and the send cannot clear it.
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(2);
		}
	}
}
