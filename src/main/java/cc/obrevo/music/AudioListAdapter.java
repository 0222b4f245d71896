/*
 * Binds the shared music cursor to rows showing a name, formatted size and check mark, and keeps
 * the check state in the owning AudioActivity rather than in itself. Row position is the key
 * throughout: checkStates entry i, the string "i" in selectedPositions and cursor row i all mean
 * one file. The constructor seeds false flags and restores a saved choice. onItemClick toggles one
 * row and keeps chosenFiles, selectedPositions and the header in step, and onContentChanged resets
 * all of them when the row count changes.
 */
package cc.obrevo.music;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import cc.obrevo.utils.ConfigStore;
import cc.obrevo.utils.DisplayUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class AudioListAdapter extends ResourceCursorAdapter implements
		AdapterView.OnItemClickListener {
	private Context context;
	/**
	 * Running count of checked rows, moved by onItemClick and set by selectAll.
	 */
	int checkedCount;
	final  AudioActivity activity;

	public AudioListAdapter(AudioActivity audioActivity, Context context,
			Cursor cursor) {
		super(context, R.layout.audio_list_item, cursor);
		checkedCount = 0;
		activity = audioActivity;
		this.context = context;

		// Appending one false flag per row lines index i up with cursor row i, provided
		// checkStates was empty before.
		int j = cursor.getCount();

		for (int i = 0; i < j; i++) {
			audioActivity.checkStates.add(Boolean.valueOf(false));
		}

		// restore the previously saved selection
		if (audioActivity.chosenFiles != null) {
			audioActivity.chosenFiles.clear();
		}
		// Saved row positions come back as strings, e.g. "0" and "4", those of the kept files in
		// this cursor. A null or empty result starts a fresh list.
		audioActivity.selectedPositions = DisplayUtils
				.getSelection(12294, cursor, ConfigStore.getMusicList());

		if ((audioActivity.selectedPositions != null)
				&& (audioActivity.selectedPositions.size() > 0)) {
			// Each restored position sets its flag, turns the row's path and title into a
			// FileObject and refreshes the header. E.g. saved "0" and "4" in a 5-row cursor give
			// two files, the count (2) and a themed done button; the select-all icon turns pressed
			// only when all 5 are chosen.
			Iterator iterator = audioActivity.selectedPositions.iterator();

			while (iterator.hasNext()) {
				String saved = (String) iterator.next();
				// getSelection found the positions again in this cursor, so each is below the row
				// count and holds a file of the kept choice.
				audioActivity.checkStates.set(Integer.valueOf(saved).intValue(),
						true);
				boolean checked = ((Boolean) audioActivity.checkStates
						.get(Integer.valueOf(saved).intValue())).booleanValue();
				int position = Integer.valueOf(saved).intValue();

				// The activity handed its cursor in, so a new query runs only if that field is
				// null.
				if (audioActivity.cursor == null) {
					audioActivity.cursor = audioActivity.queryMusic();
				}

				if (audioActivity.cursor.moveToPosition(position)
						&& checked) {
					String path = audioActivity.cursor.getString(1);
					String title = audioActivity.cursor.getString(6);
					FileObject fileobject = new FileObject(title, path,
							12294);
					audioActivity.chosenFiles.add(fileobject);
				}

				if ((audioActivity.chosenFiles != null)
						&& (audioActivity.chosenFiles.size() == audioActivity.cursor
								.getCount())) {
					audioActivity.rightButton
							.setImageResource(R.drawable.hw_btn_check_off_pressed);
				}
				if ((audioActivity.chosenFiles == null)
						|| (audioActivity.chosenFiles.size() == 0)) {

				} else {
					audioActivity.doneButton.setTextColor(ThemeUtils
							.getThemeColor(audioActivity));
				}
				audioActivity.titleView.setText((new StringBuilder())
						.append(
								audioActivity.getResources().getString(
										R.string.choose_transfer_music))
						.append("(").append(audioActivity.chosenFiles.size())
						.append(")").toString());
			}

			return;
		} else {
			// Without saved positions an empty list is installed so later add and remove calls
			// have a target.
			audioActivity.selectedPositions = new ArrayList();
			return;
		}
	}

	/**
	 * Sets every flag to the given value, sets checkedCount to 0 or to the flag count and redraws;
	 * chosenFiles, selectedPositions and the header are left as they are.
	 */
	public final void selectAll(boolean flag) {
		int i = activity.checkStates.size();
		for (int j = 0; j < i; j++) {
			activity.checkStates.set(j, Boolean.valueOf(flag));
		}

		if (flag) {
			checkedCount = activity.checkStates.size();
		} else {
			checkedCount = 0;
		}
		notifyDataSetChanged();

	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// The cast relies on newView having stored the holder in the tag.
		AudioViewHolder audioviewholder = (AudioViewHolder) view.getTag();

		// Path and title are kept in the holder because onItemClick builds the FileObject from
		// them, not from the cursor.
		audioviewholder.path = cursor.getString(1);
		audioviewholder.id = cursor.getLong(0);
		audioviewholder.albumId = cursor.getLong(7);
		audioviewholder.title = cursor.getString(6);
		String title = cursor.getString(6);
		int position = cursor.getPosition();
		
		audioviewholder.size.setText(Formatter.formatFileSize(this.context,
				cursor.getLong(3)));
		
		//显示文件
		audioviewholder.icon.setImageResource(R.drawable.default_audio_iv);
		audioviewholder.name.setText(title);
		
		// The mark is drawn from the activity's flag at this cursor position, so a recycled view
		// shows the current state.
		if (((Boolean) activity.checkStates.get(position)).booleanValue())
			audioviewholder.check.setSelected(true);
		else
			audioviewholder.check.setSelected(false);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {

		// The superclass inflates the row layout; the holder caches its child views so bindView
		// avoids lookups.
		View view = super.newView(context, cursor, viewgroup);
		AudioViewHolder viewHolder = new AudioViewHolder();

		viewHolder.icon = (ImageView) view.findViewById(R.id.audio_icon_iv);
		viewHolder.name = (TextView) view.findViewById(R.id.audio_name_tv);
		viewHolder.size = (TextView) view.findViewById(R.id.audio_size_tv);
		viewHolder.check = (ImageView) view.findViewById(R.id.audio_check_iv);
		view.setTag(viewHolder);
		return view;

	}

	/* monitor the change of data */
	@Override
	protected final void onContentChanged() {
		super.onContentChanged();

		int i = activity.checkStates.size();
		int j = getCount();

		// A changed row count means positions no longer line up, so every flag is reset to false
		// rather than adjusted, and the choice is emptied with them. E.g. 10 flags and 9 rows give
		// 9 fresh false flags.
		if (i != j) {
			if (i > 0)
				activity.checkStates.clear();
			activity.chosenFiles.clear();
			activity.selectedPositions.clear();
			for (int k = 0; k < getCount(); k++) {
				activity.checkStates.add(Boolean.valueOf(false));
			}

		}

		// An empty cursor hides the list and shows the no-music text; any rows bring the list
		// back.
		if (getCount() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setText(R.string.no_music);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
		}
	}

	/* when clicking the item, listener OnItemClickListener of listview is run */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		AudioViewHolder viewHolder = (AudioViewHolder) view.getTag();
		Cursor cursor = getCursor();

		// Clicks at positions without a flag are ignored, e.g. position 5 when only 5 flags exist.
		if (activity.checkStates.size() - position <= 0)
			return;
		// Unchecking clears the flag, collects every chosen FileObject whose path equals this
		// row's into removedFiles, removes those from chosenFiles and drops the row's string
		// position.
		if (((Boolean) activity.checkStates.get(position)).booleanValue()) {
			viewHolder.check.setSelected(false);
			activity.checkStates.set(position, false);
			Iterator iterator;
			checkedCount--;
			iterator = activity.chosenFiles.iterator();
			FileObject fileObject;
			do {
				if (!iterator.hasNext())
					break;
				fileObject = (FileObject) iterator.next();
				if (viewHolder.path.equals(fileObject.path)) {
					activity.removedFiles.add(fileObject);
				}
			} while (true);
			activity.chosenFiles.removeAll(activity.removedFiles);
			activity.selectedPositions.remove(String.valueOf(position));

			// Any choice smaller than the row count shows the plain select-all icon; the done
			// button turns gray only when nothing remains.
			if ((activity.chosenFiles.size() == 0)
					|| (activity.chosenFiles.size() < cursor.getCount()))

				activity.rightButton.setImageResource(R.drawable.hw_btn_check_off);

			if (activity.chosenFiles.size() == 0) {
				 
				activity.doneButton.setTextColor(activity.getResources()
						.getColor(R.color.aliyun_gray_tv));
			}
		} else {

			// Checking sets the flag and appends a FileObject from the holder's title and path
			// plus the string position; with all rows chosen, e.g. 5 of 5, the select-all icon
			// turns pressed.
			viewHolder.check.setSelected(true);
			activity.checkStates.set(position, true);
			checkedCount++;
			FileObject fileObject = new FileObject(viewHolder.title,
					viewHolder.path, 12294);

			activity.chosenFiles.add(fileObject);
			activity.selectedPositions.add(String.valueOf(position));
			if ((activity.chosenFiles.size() != 0)
					&& (activity.chosenFiles.size() == cursor.getCount()))
				activity.rightButton
						.setImageResource(R.drawable.hw_btn_check_off_pressed);
			activity.doneButton.setTextColor(ThemeUtils.getThemeColor(activity));
		}
		// Both branches end by writing the current choice count into the title.
		activity.titleView.setText((new StringBuilder())
				.append(
						activity.getResources().getString(
								R.string.choose_transfer_music))
				.append("(").append(activity.chosenFiles.size()).append(")")
				.toString());

	}

}
