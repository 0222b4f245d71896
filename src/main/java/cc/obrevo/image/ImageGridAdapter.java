/*
 * Backs the photo picker grid: each cursor row becomes a square cell, and its thumbnail is loaded
 * through the activity's image loader from the path in column 1. The adapter and the activity
 * share the selected positions and the loader. Cell clicks toggle a position and redraw only that
 * cell's check mark. Scroll state decides whether the loader runs.
 */
package cc.obrevo.image;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import cc.welinkbn.R;

/**
 * Cursor adapter of the photo picker: four square cells a row, a check mark on the chosen ones.
 */
final class ImageGridAdapter extends ResourceCursorAdapter implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Supplies the screen width, spacing, loader and selectedPositions; the activity owns them and
	 * this adapter changes selectedPositions.
	 */
	private final ImageActivity activity;

	ImageGridAdapter(ImageActivity activity, Cursor cursor) {
		super(activity, R.layout.image_grid_item, cursor);
		this.activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Four equal cells share the width left after spacing, and each cell is as tall as it is
		// wide: for a width of 1080 and spacing of 40, each cell is (1080 - 40) / 4 = 260 pixels.
		params.width = params.height = (activity.screenWidth - activity.spacing) / 4;
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Positions are held as strings, so the check is found by the text of the cursor position.
		showCheck(view, cursor.getPosition());
		activity.imageLoader.loadImage((ImageView) view.findViewById(R.id.image_icon_item),
				cursor.getString(1));
	}

	private void showCheck(View view, int position) {
		view.findViewById(R.id.image_click_item).setVisibility(
				activity.selectedPositions.contains(String.valueOf(position)) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// remove returns false when the position was not chosen; only then is it added, so each
		// click flips the choice.
		if (!activity.selectedPositions.remove(String.valueOf(position))) {
			activity.selectedPositions.add(String.valueOf(position));
		}
		// Redraws only the clicked cell, without rebinding the whole grid, and then refreshes the
		// activity's count.
		showCheck(view, position);
		activity.showCount();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// loading pauses during a fling only
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.imageLoader.pauseLoading();
		} else {
			activity.imageLoader.resumeLoading();
		}
	}
}
