/*
 * Holds one music picker row's views and its media fields.
 */
package cc.obrevo.music;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views and data of one row of the music picker.
 */
final class AudioViewHolder {
	ImageView icon, check;
	TextView name, size;
	String path, title;
	long id, albumId;
}
