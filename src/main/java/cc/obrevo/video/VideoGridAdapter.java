/*
 * Backs the video grid with the media-store cursor and records ticks in lists that VideoActivity
 * owns. The constructor seeds one false flag per row in checkedStates and asks the activity to
 * restore a saved choice. newView builds square cells of a fixed size with a holder in the tag,
 * and bindView fills that holder from the row and shows the tick from checkedStates. onItemClick
 * flips a row's flag and keeps selectedFiles, selectedPositions, the title count and both buttons
 * in step, while scroll state pauses thumbnail loading during a fling.
 */
package cc.obrevo.video;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import java.util.ArrayList;

public final class VideoGridAdapter extends ResourceCursorAdapter implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int scrollPosition = 0;

	/**
	 * Owner of the shared selection lists, the header views and the thumbnail loader.
	 */
	final VideoActivity activity;

	public VideoGridAdapter(VideoActivity activity, Context context, Cursor c) {
		super(context, R.layout.video_grid_item, c);
		this.activity = activity;
		// Cells are square, a quarter of the screen width less the gap. With a 1080 px screen and
		// a 42 px gap, (1080 - 42) / 4 = 259 by integer division.
		itemWidth = (activity.screenWidth - activity.spacing) / 4;
		itemHeight = (activity.screenWidth - activity.spacing) / 4;
		// checkedStates must hold one entry per row before restoreSelection sets entries by
		// position and before bindView reads them.
		for (int i = 0; i < c.getCount(); i++) {
			activity.checkedStates.add(Boolean.valueOf(false));
		}
		VideoActivity.restoreSelection(activity);
	}

	/**
	 * The base class has already moved the cursor to this row. The holder keeps the path, title
	 * and id, so a click can build a FileObject without touching the cursor.
	 */
	public final void bindView(View view, Context context, Cursor cursor) {
		VideoItemHolder holder = (VideoItemHolder) view.getTag();
		holder.filePath = cursor.getString(1);
		holder.title = cursor.getString(6);
		holder.videoId = cursor.getLong(0);
		int position = cursor.getPosition();
		if (((Boolean) this.activity.checkedStates.get(position))
				.booleanValue())
			holder.checkView.setVisibility(View.VISIBLE);
		else {
			holder.checkView.setVisibility(View.GONE);
		}

		holder.durationView.setText(VideoActivity.formatDuration(cursor.getLong(7)));
		// The thumbnail is looked up by the media-store row id.
		this.activity.thumbnailLoader.loadThumbnail(holder.iconView, holder.videoId);
	}

	/**
	 * Forces both the root view and its icon to the computed cell size. When the inflated view has
	 * no layout params new ones are set; otherwise the existing ones are edited in place.
	 */
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View newView = super.newView(context, cursor, parent);
		final VideoItemHolder holder = new VideoItemHolder(this.activity);
		newView.setMinimumWidth(itemWidth);
		newView.setMinimumHeight(itemHeight);
		ViewGroup.LayoutParams params = newView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = this.itemWidth;
			params.height = this.itemHeight;
			newView.setLayoutParams(params);
		} else {
			params.width = this.itemWidth;
			params.height = this.itemHeight;
		}
		holder.iconView = ((ImageView) newView.findViewById(R.id.video_icon_item));
		holder.iconView.setMinimumWidth(itemWidth);
		holder.iconView.setMinimumHeight(itemHeight);

		holder.checkView = ((ImageView) newView.findViewById(R.id.video_click_item));
		holder.durationView = ((TextView) newView.findViewById(R.id.video_duration_item));

		// bindView and onItemClick both read the holder back from this tag.
		newView.setTag(holder);
		return newView;
	}

	protected final void onContentChanged() {
		super.onContentChanged();
		// When the row count changes, every flag resets to unchecked and the choice is emptied,
		// because old positions no longer match rows.
		if (this.activity.checkedStates.size() != getCount()) {
			if (this.activity.checkedStates.size() > 0) {
				this.activity.checkedStates.clear();
			}
			this.activity.selectedFiles.clear();
			this.activity.selectedPositions.clear();

			for (int i = 0; i < getCount(); i++) {
				this.activity.checkedStates.add(Boolean.valueOf(false));
			}
			this.scrollPosition = 0;
		}
	}

	/**
	 * Toggles one row, and the size check accepts only positions below checkedStates.size().
	 * Unticking removes every chosen file with the same path plus the position string; ticking
	 * appends a new FileObject and position. With 10 rows, reaching 10 chosen shows the pressed
	 * select-all icon, and dropping to 9 restores the plain one.
	 */
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if ((this.activity.adapter != null) && (view != null)) {
			VideoItemHolder holder = (VideoItemHolder) view.getTag();
			Cursor cursor = getCursor();
			if ((holder != null)
					&& (this.activity.checkedStates.size() - position > 0)) {
				boolean checkStatus = ((Boolean) this.activity.checkedStates
						.get(position)).booleanValue();
				if (checkStatus) {
					holder.checkView.setVisibility(View.GONE);
					this.activity.checkedStates.set(position,
							Boolean.valueOf(false));
					for (FileObject temp : (ArrayList<FileObject>) this.activity.selectedFiles) {
						if (holder.filePath
								.equals(temp.path)) {
							this.activity.removedItems.add(temp);
						}
					}
					this.activity.selectedFiles
							.removeAll(this.activity.removedItems);
					// Removes by value, the decimal string, not by index.
					this.activity.selectedPositions.remove(String
							.valueOf(position));
					if ((this.activity.selectedFiles.size() == 0)
							|| (this.activity.selectedFiles.size() < cursor
									.getCount())) {
						this.activity.rightButton
								.setImageResource(R.drawable.hw_btn_check_off);
					}
					if (this.activity.selectedFiles.size() == 0) {
						this.activity.doneButton
								.setTextColor(this.activity.getResources()
										.getColor(R.color.aliyun_gray_tv));
					}
				} else {
					holder.checkView.setVisibility(View.VISIBLE);
					this.activity.checkedStates.set(position,
							Boolean.valueOf(true));
					FileObject temp = new FileObject(holder.title,
							holder.filePath,
							12293);

					this.activity.selectedFiles.add(temp);
					this.activity.selectedPositions.add(String.valueOf(position));
					if ((this.activity.selectedFiles.size() != 0)
							&& (this.activity.selectedFiles.size() == cursor
									.getCount())) {
						this.activity.rightButton
								.setImageResource(R.drawable.hw_btn_check_off_pressed);
					}
					this.activity.doneButton.setTextColor(ThemeUtils.getThemeColor(this.activity));
				}
				int itemNumber = this.activity.selectedFiles.size();
				this.activity.titleView.setText(this.activity.getResources()
						.getString(R.string.choose_transfer_vedio)
						+ "(" + itemNumber + ")");
			}
		}
	}

	public final void onScroll(AbsListView view, int firstVisible,
			int visibleCount, int totalCount) {
	}

	/**
	 * Pauses thumbnail loading while flinging and resumes it when the grid is idle or scrolled by
	 * touch.
	 */
	public final void onScrollStateChanged(AbsListView view, int state) {
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			this.activity.thumbnailLoader.pause();
		else
			this.activity.thumbnailLoader.resume();
	}
}
