/*
 * Holds one received song row's views and its media fields: path, id, duration and title.
 */
package cc.obrevo.show.receive;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views and media row of one received song.
 */
final class AudioViewHolder {
	ImageView icon;
	TextView name;
	TextView size;
	ImageView check;
	String path;
	long id;
	long duration;
	String title;
}
