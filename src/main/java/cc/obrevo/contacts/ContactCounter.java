/*
 * Background job started by its own constructor. run queries phone rows sorted by contact id and
 * groups consecutive rows into one contact element. It writes the XML to the cache folder, stores
 * the count in the static total, then messages the handler. stop ends the loop early, and release
 * drops the handler so no message is sent.
 */
package cc.obrevo.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Xml;

import cc.obrevo.utils.ThemeUtils;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads the phone's contacts in the background into c.xml (the file that is sent) and counts them;
 * then sends 1 to the handler. Format: contacts/contact[name]/phone(text).
 */
public class ContactCounter implements Runnable {
	/**
	 * Static and volatile: count() may be read from other threads and shows the last run to
	 * finish, whatever the instance.
	 */
	private static volatile int total;
	private Context context;
	private Handler handler;
	private volatile boolean stopped;

	public ContactCounter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// The thread starts before the constructor returns, so callers need no separate start
		// call.
		new Thread(this).start();
	}

	/** The number of contacts last read. */
	public static int count() {
		return total;
	}

	public void stop() {
		stopped = true;
	}

	public void release() {
		handler = null;
		context = null;
	}

	@Override
	public void run() {
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.CONTACT_ID);
		int n = 0;
		try {
			File dir = new File(ThemeUtils.cacheDir);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "c.xml"));
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "contacts");
			// No contact id is -1, so the first row always opens a contact.
			long last = -1;
			// one contact per id, with each of its numbers
			while (cursor != null && !stopped && cursor.moveToNext()) {
				// Sorting by CONTACT_ID keeps a contact's numbers together. Example: ids 5, 5, 8
				// give two contacts, the first with two phones.
				if (cursor.getLong(0) != last) {
					// n counts the contacts opened; the previous contact's tag is closed before
					// the next opens.
					if (n++ > 0) {
						xml.endTag(null, "contact");
					}
					last = cursor.getLong(0);
					xml.startTag(null, "contact");
					if (cursor.getString(1) != null) {
						xml.attribute(null, "name", cursor.getString(1));
					}
				}
				// String.valueOf writes a null number as the text null instead of failing.
				xml.startTag(null, "phone").text(String.valueOf(cursor.getString(2))).endTag(null, "phone");
			}
			// With no rows no contact was opened, so only an empty contacts element is written.
			if (n > 0) {
				xml.endTag(null, "contact");
			}
			xml.endTag(null, "contacts");
			xml.endDocument();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Also reached after an IOException or stop, so total is then the number of contacts
		// written up to that point.
		total = n;
		// Copied to a local so a release between the check and the send cannot turn it null.
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(1);
		}
	}
}
