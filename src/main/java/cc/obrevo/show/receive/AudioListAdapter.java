package cc.obrevo.show.receive;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cc.welinkbn.R;

import java.io.File;

public final class AudioListAdapter extends ResourceCursorAdapter implements
		AdapterView.OnItemClickListener {

	public AudioListAdapter(RmusicActivity rmusicactivity, Context context,
			Cursor cursor) {
		super(context, R.layout.audio_list_item, cursor);
		activity = rmusicactivity;
		this.context = context;
	}

	final RmusicActivity activity;
	private Context context;

	public final void bindView(View view, Context context, Cursor cursor) {
		AudioViewHolder audioviewholder = (AudioViewHolder) view.getTag();
		// Columns are read by index, so the cursor's projection must keep this column order.
		audioviewholder.path = cursor.getString(1);
		audioviewholder.id = cursor.getLong(0);
		audioviewholder.duration = cursor.getLong(7);
		audioviewholder.title = cursor.getString(6);
		String title = cursor.getString(6);
		audioviewholder.size.setText(Formatter.formatFileSize(this.context,
				cursor.getLong(3)));
		// The icon is reset on every bind so a recycled row never keeps an earlier image.
		audioviewholder.icon.setImageResource(R.drawable.default_audio_iv);
		audioviewholder.name.setText(title);
	}

	public final View newView(Context context, Cursor cursor,
			ViewGroup viewgroup) {
		View view = super.newView(context, cursor, viewgroup);
		AudioViewHolder audioviewholder = new AudioViewHolder();
		audioviewholder.icon = (ImageView) view.findViewById(R.id.audio_icon_iv);
		audioviewholder.name = (TextView) view.findViewById(R.id.audio_name_tv);
		audioviewholder.size = (TextView) view.findViewById(R.id.audio_size_tv);
		audioviewholder.check = (ImageView) view
				.findViewById(R.id.audio_check_iv);
		audioviewholder.check.setVisibility(View.GONE);
		view.setTag(audioviewholder);
		return view;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {

		AudioViewHolder audioviewholder = (AudioViewHolder) view.getTag();
		// Any exception, such as no activity accepting the intent, ends in a short toast instead
		// of a crash.
		try {

			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(audioviewholder.path)),
					"audio/*");
			activity.startActivity(intent);

		} catch (Exception e) {
			Toast.makeText(activity, R.string.no_app_execute, Toast.LENGTH_SHORT).show();
		}
	}
}
