/*
 * Holds the views of one received-apps row and the activity that owns the list.
 */
package cc.obrevo.show.receive;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the received apps list.
 */
final class ApkViewHolder {
	final ApkListActivity activity;
	ImageView icon;
	TextView name;
	TextView size;
	Button installButton;
	ImageView check;
	TextView installText;

	ApkViewHolder(ApkListActivity activity) {
		this.activity = activity;
	}
}
