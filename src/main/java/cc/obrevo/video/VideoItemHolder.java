/*
 * Keeps one grid cell's views together with the video it shows and the activity that owns the
 * cell.
 */
package cc.obrevo.video;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views and data of one cell of the video picker.
 */
final class VideoItemHolder {
	final VideoActivity activity;
	ImageView iconView, checkView;
	TextView durationView;
	String filePath, title;
	long videoId;

	VideoItemHolder(VideoActivity activity) {
		this.activity = activity;
	}
}
