/*
 * Holds one received photo row's views, its path and id, and its activity.
 */
package cc.obrevo.show.receive;

import android.widget.ImageView;

/**
 * The views and media row of one received photo.
 */
final class ImageViewHolder {
	final RimageActivity activity;
	ImageView icon;
	ImageView check;
	String path;
	long id;

	ImageViewHolder(RimageActivity activity) {
		this.activity = activity;
	}
}
