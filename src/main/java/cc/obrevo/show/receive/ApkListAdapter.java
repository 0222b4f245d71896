/*
 * Adapts a list of ApkInfo entries to rows built from install_soft_list_item. Each row's view
 * holder is kept in the view's tag so recycled rows skip the findViewById lookups. Each row shows
 * name, size and icon, plus either an "installed" label or an install button. The button's click
 * listener is given this adapter and the row position. Rows are read from items on every call, so
 * the shown rows follow whatever that list holds when the view asks for them.
 */
package cc.obrevo.show.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.welinkbn.R;

import java.util.List;

final class ApkListAdapter extends BaseAdapter {

	public ApkListAdapter(ApkListActivity apklistactivity, List list) {
		activity = apklistactivity;
		items = list;
		inflater = LayoutInflater.from(activity);
	}

	final ApkListActivity activity;
	List items;
	private LayoutInflater inflater;

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int i) {
		return items.get(i);
	}

	/**
	 * The position itself is the id, so ids are not stable if entries are inserted or removed.
	 */
	public final long getItemId(int i) {
		return i;
	}

	public final View getView(final int position, View view, ViewGroup viewgroup) {
		ApkViewHolder apkviewholder;
		if (view == null) {
			apkviewholder = new ApkViewHolder(activity);
			// With a null parent the root's layout attributes from the XML are not applied as
			// layout params, so row size comes from the list's defaults.
			view = inflater.inflate(R.layout.install_soft_list_item, null);
			apkviewholder.icon = (ImageView) view
					.findViewById(R.id.soft_list_app_icon);
			apkviewholder.name = (TextView) view
					.findViewById(R.id.soft_list_app_name);
			apkviewholder.size = (TextView) view
					.findViewById(R.id.soft_list_app_size);
			apkviewholder.installButton = (Button) view
					.findViewById(R.id.soft_list_install_btn);
			apkviewholder.check = (ImageView) view
					.findViewById(R.id.soft_list_app_check);
			apkviewholder.installText = (TextView) view
					.findViewById(R.id.soft_list_install_text);
			view.setTag(apkviewholder);
		} else {
			apkviewholder = (ApkViewHolder) view.getTag();
		}
		if (position <= items.size()) {
			ApkInfo apkinfo = (ApkInfo) items.get(position);
			// A null name empties the TextView, so a recycled row shows no other entry's name.
			if (apkinfo.name != null) {
				apkviewholder.name.setText(apkinfo.name);
			} else {
				apkviewholder.name.setText("");
			}
			apkviewholder.size.setText(apkinfo.size);
			apkviewholder.icon.setImageDrawable(apkinfo.icon);
			// Only the exact status "installed" counts; any other value, null included, shows the
			// install button, since equals on the literal is null-safe.
			if ("installed".equals(apkinfo.status)) {
				apkviewholder.installButton.setText(R.string.installed);
				apkviewholder.installText.setVisibility(View.VISIBLE);
				apkviewholder.installButton.setVisibility(View.GONE);
			} else {
				apkviewholder.installButton.setText(R.string.install);
				apkviewholder.installText.setVisibility(View.GONE);
				apkviewholder.installButton.setVisibility(View.VISIBLE);
			}
			// A new listener is set on every bind, so a recycled button always carries the
			// position it currently shows.
			apkviewholder.installButton
					.setOnClickListener(new ApkInstallClickListener(this,
							position));
		}
		return view;
	}
}
