/*
 * Feeds a list view with scanned access points from the list passed in with the SearchActivity.
 * getView reuses row views through an ApViewHolder stored as the view tag. It writes the item's
 * label into both name fields and shows one column only, chosen by the row's parity. A click on
 * the visible name goes to a per-column listener that holds this adapter and the item, and the
 * listener reaches the search screen through the activity field.
 */
package cc.obrevo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cc.welinkbn.R;

public final class ApListAdapter extends BaseAdapter {
	/**
	 * Read by the click listeners through adapter.activity to show progress, stop the scan timer
	 * and start the connection.
	 */
	final SearchActivity activity;
        private LayoutInflater inflater;
        /**
         * Assigned as given, not copied; getCount and getView read it on every call, so it must
         * not be null.
         */
        List items;

        public ApListAdapter(SearchActivity activity, Context context, List list) {
                this.activity = activity;
                items = list;
                inflater = LayoutInflater.from(context);
        }

	@Override
        public final int getCount() {
                return items.size();
        }

	@Override
        public final Object getItem(int position) {
                return items.get(position);
        }

	@Override
        public final long getItemId(int position) {
                // The position serves as the id, so an id follows the slot, not the access point,
                // when the list changes.
                return position;
        }

	@Override
        public final View getView(int i, View view, ViewGroup viewgroup) {
                ApViewHolder viewHolder;
                if (view == null) {
                        // Inflating with a null parent means the row root's own layout params from
                        // the XML are not applied.
                        view = inflater.inflate(R.layout.around_ap_list_item, null);
                        viewHolder = new ApViewHolder(this);
                        viewHolder.name1 = (TextView) view.findViewById(R.id.around_ap_name_tv_1);
                        viewHolder.name2 = (TextView) view.findViewById(R.id.around_ap_name_tv_2);
                        viewHolder.leftLayout = (LinearLayout) view.findViewById(R.id.around_ap_left_ll);
                        viewHolder.rightLayout = (LinearLayout) view.findViewById(R.id.around_ap_right_ll);
                        // Storing the holder as the tag lets a recycled row skip the four
                        // findViewById lookups on later binds.
                        view.setTag(viewHolder);
                } else {
                        viewHolder = (ApViewHolder) view.getTag();
                }
                // Every entry must be a ScanItem.
                ScanItem apItem = (ScanItem) items.get(i);
                // Both names get the label, but only the column made visible below is seen.
                viewHolder.name1.setText(apItem.label);
                viewHolder.name2.setText(apItem.label);
                // Items alternate between the left and the right column
                if (i % 2 == 0) {
                        // Even positions such as 0 and 2 show the left column, odd ones such as 1
                        // and 3 the right. INVISIBLE, unlike GONE, keeps the hidden column's space
                        // in the layout.
                        viewHolder.leftLayout.setVisibility(View.VISIBLE);
                        viewHolder.rightLayout.setVisibility(View.INVISIBLE);
                        // A new listener is made on each bind, replacing any set when this row
                        // showed an earlier item.
                        viewHolder.name1.setOnClickListener(new ApConnectLeftClickListener(this, apItem));
                } else {
                        viewHolder.leftLayout.setVisibility(View.INVISIBLE);
                        viewHolder.rightLayout.setVisibility(View.VISIBLE);
                        viewHolder.name2.setOnClickListener(new ApConnectRightClickListener(this, apItem));
                }
                return view;
        }
}
