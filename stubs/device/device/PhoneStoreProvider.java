// Stands in for the phone's contacts and SMS stores, which Robolectric does not serve.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stands in for the phone's contacts store (authority com.android.contacts: raw_contacts, data,
 * data/phones) and SMS store (authority sms), which Robolectric does not serve: an in-memory SQLite
 * database per authority.
 */
public class PhoneStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers fresh, empty stores. */
	public static void register() {
		Robolectric.setupContentProvider(PhoneStoreProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(PhoneStoreProvider.class, "sms");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT)");
		db.execSQL("CREATE VIEW phones AS SELECT p._id AS _id, p.raw_contact_id AS contact_id,"
				+ " n.data1 AS display_name, p.data1 AS data1, p.data2 AS data2 FROM data p"
				+ " LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id"
				+ " AND n.mimetype = 'vnd.android.cursor.item/name'"
				+ " WHERE p.mimetype = 'vnd.android.cursor.item/phone_v2'");
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER,"
				+ " type INTEGER, read INTEGER)");
		return true;
	}

	// content://sms, content://com.android.contacts/raw_contacts, .../data, .../data/phones
	private static String table(Uri uri) {
		return "sms".equals(uri.getAuthority()) ? "sms" : uri.getLastPathSegment();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), "_id", values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and reports 0, unlike the platform's contacts and SMS providers, which
		// delete the matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and reports 0, where the platform providers update the matching rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Null, where the platform providers report a MIME type.
		return null;
	}
}
