/*
 * Pull-parses dataFile on its own thread. Each contact tag inserts an empty raw contact plus a
 * display-name row, and each phone tag inserts a mobile number row for the latest raw contact id.
 * Afterwards, on the UI thread, it sets hasSms and the status text and starts SmsCounter when
 * messageFile exists; otherwise it opens the finish screen.
 */
package cc.obrevo.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Xml;

import cc.obrevo.RTransferActivity;
import cc.obrevo.sms.SmsCounter;
import cc.welinkbn.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;

/**
 * Adds the received contacts (the activity's dataFile, as ContactCounter writes it) to the phone in
 * the background, then goes on to the messages or to the finish screen.
 */
public class ContactImporter implements Runnable {
	/**
	 * Static: reset at the start of each run and raised once per contact element.
	 */
	public static int receivedCount;
	private final RTransferActivity activity;

	public ContactImporter(RTransferActivity activity) {
		this.activity = activity;
		// The constructor starts the thread, so new ContactImporter(activity) is the whole call.
		new Thread(this).start();
	}

	@Override
	public void run() {
		ContentResolver resolver = activity.getContentResolver();
		receivedCount = 0;
		try {
			FileInputStream in = new FileInputStream(activity.dataFile);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Holds the raw contact id from the last contact tag. Phones attach to it, so a phone
			// must come after its contact in the file.
			long id = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// A fresh set per tag; for a contact, the RawContacts insert sees it still empty,
				// before the name columns are put.
				ContentValues values = new ContentValues();
				if ("contact".equals(parser.getName())) {
					id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
					values.put(Data.RAW_CONTACT_ID, id);
					values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
					values.put(StructuredName.DISPLAY_NAME, parser.getAttributeValue(null, "name"));
					resolver.insert(Data.CONTENT_URI, values);
					receivedCount++;
				} else if ("phone".equals(parser.getName())) {
					values.put(Data.RAW_CONTACT_ID, id);
					values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					// nextText reads the phone's text and moves the parser to its end tag.
					values.put(Phone.NUMBER, parser.nextText());
					values.put(Phone.TYPE, Phone.TYPE_MOBILE);
					resolver.insert(Data.CONTENT_URI, values);
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when parsing failed, so the next step always starts.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.messageFile.exists()) {
					activity.hasSms = true;
					activity.statusText.setText(R.string.import_sms);
					new SmsCounter(activity);
				} else {
					activity.openFinishScreen();
				}
			}
		});
	}
}
