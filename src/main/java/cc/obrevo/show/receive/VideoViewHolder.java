/*
 * Holds one received video row's views, its path, title and id, and its activity.
 */
package cc.obrevo.show.receive;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views and media row of one received video.
 */
final class VideoViewHolder {
	final RvideoActivity activity;
	ImageView thumbnail;
	ImageView click;
	TextView duration;
	String path;
	String title;
	long id;

	VideoViewHolder(RvideoActivity activity) {
		this.activity = activity;
	}
}
