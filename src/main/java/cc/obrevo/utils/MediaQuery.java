/*
 * Queries the media store for images, videos and music whose file path contains the matching
 * received folder. Photos take only id and path, and the others take the wider column set.
 * getMusicCount runs the music query just to count its rows.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Media-store cursors over the received folders only.
 */
public final class MediaQuery {
	// columns as the inbox adapters read them: 0 id, 1 path, 3 size, 6 title, 7 duration
	private static final String[] COLUMNS = { "_id", "_data", "_display_name", "_size",
			"date_modified", "mime_type", "title", "duration" };
	/**
	 * Its content resolver serves every query.
	 */
	private final Context context;

	public MediaQuery(Context context) {
		this.context = context;
	}

	public Cursor queryImages() {
		// Column 1 is the path, as the photo grids read it.
		return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "_data" }, Constants.IMAGE_DIR);
	}

	public Cursor queryVideos() {
		return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS, Constants.VIDEO_DIR);
	}

	public Cursor queryMusic(Context context) {
		return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS, Constants.MUSIC_DIR);
	}

	public int getMusicCount(Context context) {
		Cursor cursor = queryMusic(context);
		int count = cursor.getCount();
		// The cursor is closed here, since only its count is returned.
		cursor.close();
		return count;
	}

	private Cursor query(Uri uri, String[] columns, String dir) {
		// The pattern matches the folder anywhere in the path, including its subfolders, for
		// example /storage/emulated/0/welinkbn/music/a.mp3.
		return context.getContentResolver().query(uri, columns, "_data like ?",
				new String[] { "%" + dir + "%" }, null);
	}
}
