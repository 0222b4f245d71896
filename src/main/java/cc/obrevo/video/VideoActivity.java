/*
 * Shows the device's videos from the media store in a grid where the user ticks files to send,
 * then returns the chosen ones to the caller. onCreate queries the external video table, newest
 * first, and when rows exist it hands the cursor to VideoGridAdapter. The adapter's constructor
 * gives checkedStates one false flag per row, then calls restoreSelection. checkedStates,
 * selectedFiles and selectedPositions are shared with the adapter and kept in step: one Boolean
 * per cursor row, the FileObjects built from ticked rows, and those rows' positions as decimal
 * strings. After each change the title count, the select-all icon and the done button's colour are
 * redrawn from selectedFiles.
 */
package cc.obrevo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.ConfigStore;
import cc.obrevo.utils.DisplayUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ThemeUtils;
import cc.obrevo.utils.ThumbnailLoader;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends Activity implements OnClickListener {
	private ImageView leftButton;
	ImageView rightButton;
	TextView titleView;
	private Button cancelButton;
	Button doneButton;
	private Context context;
	private GridView gridView;
	private LinearLayout listLayout;
	VideoGridAdapter adapter;
	ThumbnailLoader thumbnailLoader;
	Cursor cursor;
	/**
	 * The column order fixes the indices read elsewhere: 0 is the row id, 1 the file path, 6 the
	 * title and 7 the duration in milliseconds.
	 */
	String[] projection = new String[] { VideoColumns._ID, VideoColumns.DATA,
			VideoColumns.DISPLAY_NAME, VideoColumns.SIZE,
			VideoColumns.DATE_MODIFIED, VideoColumns.MIME_TYPE,
			VideoColumns.TITLE, VideoColumns.DURATION };

	/**
	 * FileObjects for the ticked rows, passed back to the caller as the videoList extra.
	 */
	ArrayList selectedFiles = new ArrayList();
	/**
	 * Scratch list that the adapter fills with files to drop from selectedFiles when a row is
	 * unticked; it is created in onCreate.
	 */
	List removedItems;
	/**
	 * Ticked cursor positions as decimal strings. It stays null until restoreSelection assigns it,
	 * and it is stored in ConfigStore.selectionMap on cancel or done.
	 */
	public List selectedPositions;
	/**
	 * One Boolean per cursor row, indexed by cursor position; the adapter fills it before any row
	 * is bound.
	 */
	public List checkedStates = new ArrayList();
	/**
	 * Screen width and a 14 dp gap in pixels, which the adapter reads to size its cells.
	 */
	int screenWidth;
	int spacing;

	/**
	 * Turns milliseconds into zero-padded hours:minutes:seconds by integer division. For example,
	 * 3723000 ms gives hours 1, minutes 62 % 60 = 2 and seconds 3723 % 60 = 3, so "01:02:03".
	 * Hours are not wrapped, so 100 hours prints as "100".
	 */
	static String formatDuration(final long duration) {
		final DecimalFormat decimalFormat = new DecimalFormat("00");
		final int hours = (int) (duration / 1000 / 60 / 60);
		final int minutes = (int) (duration / 1000 / 60 % 60);
		final int seconds = (int) (duration / 1000 % 60);
		return new StringBuilder().append(decimalFormat.format(hours))
				.append(":").append(decimalFormat.format(minutes)).append(":")
				.append(decimalFormat.format(seconds)).toString();
	}

	/**
	 * Rebuilds selectedFiles and selectedPositions from scratch by walking checkedStates and
	 * reading the path and title of each ticked row from the cursor, so both lists end up in row
	 * order. Select-all calls this after setting every flag.
	 */
	private void collectSelectedFiles() {
		selectedFiles.clear();
		if (selectedPositions != null) {
			selectedPositions.clear();
		}
		if (cursor == null) {
			cursor = queryVideos();
		}
		for (int i = 0; i < checkedStates.size(); i++) {
			if (cursor.moveToPosition(i)
					&& ((Boolean) checkedStates.get(i)).booleanValue()) {
				String filePath = cursor.getString(1);
				FileObject fileObject = new FileObject(cursor.getString(6),
						filePath, 12293);

				selectedPositions.add(String.valueOf(i));
				selectedFiles.add(fileObject);
			}
		}
	}

	/**
	 * Queries all external videos, newest modification first, and stores the cursor in the field
	 * as well as returning it; a null result falls into onCreate's no-data branch.
	 */
	final Cursor queryVideos() {
		cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				"date_modified desc");
		return cursor;
	}

	/**
	 * Reapplies a saved choice while the adapter is being built: it ticks each position from
	 * DisplayUtils.getSelection and turns that row back into a FileObject. It writes to
	 * rightButton, doneButton and titleView, so onCreate must have found those views first. With
	 * no saved positions it leaves an empty list, so later add and clear calls have a target.
	 */
	static void restoreSelection(VideoActivity activity) {
		if (activity.selectedFiles != null) {
			activity.selectedFiles.clear();
		}
		activity.selectedPositions = DisplayUtils
				.getSelection(12293, activity.cursor, ConfigStore.getVideoList());
		if ((activity.selectedPositions == null)
				|| (activity.selectedPositions.size() <= 0)) {
			activity.selectedPositions = new ArrayList();
			return;
		}
		for (String position : (List<String>) activity.selectedPositions) {
			// Each saved position is a decimal string that getSelection found again in this
			// cursor, so it is below checkedStates.size() and holds a file of the kept choice.
			activity.checkedStates.set(Integer.valueOf(position).intValue(),
					Boolean.valueOf(true));

			int id = Integer.valueOf(position).intValue();
			if (activity.cursor == null) {
				activity.cursor = activity.queryVideos();
			}
			if (activity.cursor.moveToPosition(id)
					&& ((Boolean) activity.checkedStates.get(id)).booleanValue()) {
				String filePath = activity.cursor.getString(1);
				FileObject fileObject = new FileObject(activity.cursor.getString(6),
						filePath, 12293);

				activity.selectedFiles.add(fileObject);
			}
			// Every row ticked shows the pressed select-all icon, and any choice at all colours
			// the done button with the theme colour.
			if ((activity.selectedFiles != null)
					&& (activity.selectedFiles.size() == activity.cursor.getCount())) {
				activity.rightButton
						.setImageResource(R.drawable.hw_btn_check_off_pressed);
			}
			if ((activity.selectedFiles != null) && (activity.selectedFiles.size() != 0)) {
				activity.doneButton
						.setTextColor(ThemeUtils.getThemeColor(activity));
			}

			int items = activity.selectedFiles.size();
			activity.titleView.setText(activity.getResources().getString(
					R.string.choose_transfer_vedio)
					+ "(" + items + ")");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, when the window's features are fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_grid);
		removedItems = new ArrayList();
		screenWidth = DisplayUtils.getScreenWidth(this);
		spacing = DisplayUtils.dipToPx(this, 14.0F);
		this.context = this;
		this.gridView = ((GridView) findViewById(R.id.image_grid));
		this.leftButton = ((ImageView) findViewById(R.id.left_btn));
		this.rightButton = ((ImageView) findViewById(R.id.right_btn));
		this.titleView = ((TextView) findViewById(R.id.title_name));
		this.titleView.setText(R.string.choose_transfer_vedio);
		this.cancelButton = ((Button) findViewById(R.id.apks_cancel));
		this.doneButton = ((Button) findViewById(R.id.apks_done));
		this.listLayout = ((LinearLayout) findViewById(R.id.image_list_liear));
		this.cancelButton.setOnClickListener(this);
		this.doneButton.setOnClickListener(this);
		this.leftButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);

		// Thumbnails are loaded at 96 dp square.
		int thumbnailSize = DisplayUtils
				.dipToPx(this, 96.0F);
		this.thumbnailLoader = new ThumbnailLoader(this);
		this.thumbnailLoader.setThumbnailSize(thumbnailSize, thumbnailSize);

		if (cursor == null) {
			cursor = queryVideos();
		}
		// With no videos, this hides the grid, the select-all button and the bottom bar, shows the
		// empty message and drops ConfigStore's cached data. No adapter is created, so adapter
		// stays null.
		if ((cursor == null) || (cursor.getCount() == 0)) {
			findViewById(R.id.ll_grid).setVisibility(View.GONE);
			TextView noDataView = (TextView) findViewById(R.id.no_data);
			noDataView.setVisibility(View.VISIBLE);
			noDataView.setText(R.string.no_video);
			rightButton.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			if (ConfigStore.cachedData != null) {
				ConfigStore.cachedData = null;
			}
		} else {
			// The adapter constructor restores the saved choice through the views found above, so
			// it has to be created after them.
			adapter = new VideoGridAdapter(this, this, cursor);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(adapter);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops the loader and closes the cursor; setting it to null makes later null checks query
		// again rather than read a closed cursor.
		this.thumbnailLoader.release();
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		// Resumes thumbnail loading, which the adapter pauses during flings.
		this.thumbnailLoader.resume();
		MobclickAgent.onResume(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		// Select-all toggle. If fewer files are chosen than there are rows, every flag is set and
		// the lists are rebuilt; otherwise all are cleared. With 5 rows and 3 chosen it selects
		// all 5; with all 5 chosen it clears to 0.
		case R.id.right_btn:
			if (this.cursor == null) {
				this.cursor = queryVideos();
			}
			if (this.selectedFiles.size() != this.cursor.getCount()) {
				for (int i = 0; i < this.cursor.getCount(); i++) {
					this.checkedStates.set(i, Boolean.valueOf(true));
					this.adapter.notifyDataSetChanged();
				}
				collectSelectedFiles();
				this.rightButton
						.setImageResource(R.drawable.hw_btn_check_off_pressed);
				this.doneButton.setTextColor(ThemeUtils.getThemeColor(this));
			} else {
				for (int i = 0; i < this.cursor.getCount(); i++) {
					this.checkedStates.set(i, Boolean.valueOf(false));
					this.adapter.notifyDataSetChanged();
				}
				this.selectedFiles.clear();
				this.selectedPositions.clear();
				this.rightButton.setImageResource(R.drawable.hw_btn_check_off);
				this.doneButton.setTextColor(getResources().getColor(
						R.color.aliyun_gray_tv));
			}
			int items = this.selectedFiles.size();
			this.titleView.setText(getResources().getString(
					R.string.choose_transfer_vedio)
					+ "(" + items + ")");

			break;
		// Cancel returns result code 400 with an emptied videoList and isVideo set, and records
		// selectedPositions under 12293 in ConfigStore.selectionMap.
		case R.id.apks_cancel:
			if (selectedFiles != null) {
				selectedFiles.clear();
			}

			Intent cancelIntent = new Intent();
			cancelIntent.putParcelableArrayListExtra("videoList", selectedFiles);
			cancelIntent.putExtra("isVideo", true);

			ConfigStore.selectionMap.put(12293,
					selectedPositions);
			
			setResult(400, cancelIntent);
			finish();
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		// Done returns only when at least one file is chosen, sending the files and keeping the
		// positions in ConfigStore.selectionMap; otherwise it shows the no_choose_data toast and
		// the screen stays open.
		case R.id.apks_done:
			if ((selectedFiles != null) && selectedFiles.size() != 0) {
				Intent addIntent = new Intent();
				addIntent.putParcelableArrayListExtra("videoList",
						selectedFiles);
				addIntent.putExtra("isVideo", true);
				ConfigStore.selectionMap.put(12293,
						selectedPositions);
				
				setResult(400, addIntent);
				finish();
				overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			} else {
				Toast.makeText(this, R.string.no_choose_data,
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.in_right_left,
				R.anim.out_right_left);

	}
}
