/*
 * Holder for one ApListAdapter row: two name labels plus a left and a right layout, all null until
 * assigned.
 */
package cc.obrevo;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of ApListAdapter.
 */
final class ApViewHolder {
	final ApListAdapter adapter;
	TextView name1;
	TextView name2;
	LinearLayout leftLayout;
	LinearLayout rightLayout;

	ApViewHolder(ApListAdapter adapter) {
		this.adapter = adapter;
	}
}
