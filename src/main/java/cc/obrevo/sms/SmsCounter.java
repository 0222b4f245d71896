/*
 * On its own thread, started by the constructor, parses the activity's messageFile. Each m element
 * becomes one row inserted into the SMS provider, with every attribute as a column, and each
 * insert is counted. The finish screen then opens on the UI thread, even if reading failed.
 */
package cc.obrevo.sms;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Xml;

import cc.obrevo.RTransferActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;

/**
 * Adds the received messages (the activity's messageFile, as SmsCounter2 writes it) to the phone in
 * the background, then opens the finish screen.
 */
public class SmsCounter implements Runnable {
	/**
	 * Reset at the start of each run and raised by one per inserted row, so it holds the count of
	 * the latest import.
	 */
	public static int receivedCount;
	private final RTransferActivity activity;

	public SmsCounter(RTransferActivity activity) {
		this.activity = activity;
		new Thread(this).start();
	}

	@Override
	public void run() {
		receivedCount = 0;
		try {
			FileInputStream in = new FileInputStream(activity.messageFile);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Only m start tags matter; the sms root and any text are passed over.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "m".equals(parser.getName())) {
					ContentValues values = new ContentValues();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						// Attribute names become column names, so a message sent as address, body,
						// date, type and read fills those columns.
						values.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					activity.getContentResolver().insert(Uri.parse("content://sms"), values);
					receivedCount++;
				}
			}
			in.close();
		} catch (Exception e) {
			// A failure stops the import part way; rows inserted before it stay and are counted.
			e.printStackTrace();
		}
		// openFinishScreen is posted to the UI thread because this code runs on the worker thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.openFinishScreen();
			}
		});
	}
}
