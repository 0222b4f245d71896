/*
 * Fills a four-column image grid from a cursor and loads each cell's picture through the
 * activity's imageLoader. Every cell is a quarter of the screen width less the activity's spacing.
 * The static checkedStates list is shared with RimageActivity and matched to the row count: the
 * constructor fills it, and onContentChanged rebuilds it when the counts differ. Loading pauses
 * during a fling and resumes in other scroll states. A tap hands the file to an image viewer.
 */
package cc.obrevo.show.receive;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.Toast;

import cc.welinkbn.R;

import java.io.File;

/**
 * Square grid over an image cursor, with column 0 as the id and column 1 as the file path. Check
 * marks come from RimageActivity.checkedStates, indexed by cursor position.
 */
public final class ImageGridAdapter extends ResourceCursorAdapter implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	int lastPosition;
	final RimageActivity activity;
	private int itemWidth;
	private int itemHeight;

	public ImageGridAdapter(RimageActivity imageactivity, Context context,
			Cursor cursor) {
		super(context, R.layout.image_grid_item, cursor);
		itemWidth = 0;
		itemHeight = 0;
		lastPosition = 0;
		activity = imageactivity;
		// Integer division drops the remainder; for example, a screenWidth of 1080 and spacing of
		// 42 give (1080 - 42) / 4 = 259 px.
		itemWidth = (activity.screenWidth - activity.spacing) / 4;
		itemHeight = (activity.screenWidth - activity.spacing) / 4;
		// one unchecked flag per image
		for (int index = 0; index < cursor.getCount(); index++) {
			RimageActivity.checkedStates.add(Boolean.valueOf(false));
		}

	}

	public final void bindView(View view, Context context, Cursor cursor) {
		ImageViewHolder imageviewholder = (ImageViewHolder) view.getTag();
		imageviewholder.path = cursor.getString(1);
		imageviewholder.id = cursor.getLong(0);
		// Lookup is by cursor position, so checkedStates needs at least as many entries as rows or
		// this throws IndexOutOfBoundsException.
		if (((Boolean) RimageActivity.checkedStates.get(cursor.getPosition())).booleanValue()) {
			imageviewholder.check.setVisibility(View.VISIBLE);
		} else {
			imageviewholder.check.setVisibility(View.GONE);
		}
		activity.imageLoader.loadImage(imageviewholder.icon, imageviewholder.path);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		View view = super.newView(context, cursor, viewgroup);
		ImageViewHolder imageviewholder = new ImageViewHolder(activity);
		view.setMinimumWidth(itemWidth);
		view.setMinimumHeight(itemHeight);
		android.view.ViewGroup.LayoutParams layoutparams = view
				.getLayoutParams();
		// Views without layout params get fresh ones sized to the cell; existing params are edited
		// in place and apply at the next layout pass.
		if (layoutparams == null) {
			layoutparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutparams.width = itemWidth;
			layoutparams.height = itemHeight;
			view.setLayoutParams(layoutparams);
		} else {
			layoutparams.width = itemWidth;
			layoutparams.height = itemHeight;
		}
		imageviewholder.icon = (ImageView) view
				.findViewById(R.id.image_icon_item);
		imageviewholder.icon.setMinimumWidth(itemWidth);
		imageviewholder.icon.setMinimumHeight(itemHeight);
		imageviewholder.check = (ImageView) view
				.findViewById(R.id.image_click_item);
		view.setTag(imageviewholder);
		return view;
	}

	protected final void onContentChanged() {

		super.onContentChanged();
		int i = RimageActivity.checkedStates.size();
		int j = getCount();
		// The list is rebuilt only on a count mismatch: 10 flags and 12 rows give 12 false flags,
		// while equal counts keep the old checks even if the rows themselves changed.
		if (i != j) {
			if (RimageActivity.checkedStates.size() > 0) {
				RimageActivity.checkedStates.clear();
			}
			for (int index = 0; index < getCount(); index++) {
				RimageActivity.checkedStates.add(Boolean.valueOf(false));
			}

		}
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {

		ImageViewHolder imageviewholder = (ImageViewHolder) view.getTag();
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(imageviewholder.path)),
					"image/*");
			activity.startActivity(intent);

		} catch (Exception e) {
			Toast.makeText(activity, R.string.no_app_execute, Toast.LENGTH_SHORT).show();
		}
	}

	public final void onScroll(AbsListView abslistview, int i, int j, int k) {
	}

	public final void onScrollStateChanged(AbsListView abslistview, int i) {
		// Only a fling pauses loading; idle and touch scrolling both resume it.
		if (i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.imageLoader.pauseLoading();
		}

		else {
			activity.imageLoader.resumeLoading();
		}
	}
}
