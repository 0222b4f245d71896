/*
 * Photo picker. onCreate queries images newest first and, if any exist, seeds selectedPositions
 * from the saved choice. ImageGridAdapter shows the grid and handles taps and scrolling, and
 * showCount refreshes the header. Done and cancel both save through returnChoice and finish;
 * left_btn finishes without saving.
 */
package cc.obrevo.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.ConfigStore;
import cc.obrevo.utils.DisplayUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ImageLoader;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid picker for the media store's photos. The chosen row positions are kept as strings and saved
 * under key 12292, so the next visit shows them checked.
 */
public class ImageActivity extends Activity implements View.OnClickListener {
	ImageView rightButton;
	TextView titleView;
	Button doneButton;
	Cursor cursor;
	ImageLoader imageLoader;
	/**
	 * Row positions as strings, e.g. "0" and "3", matching the saved form.
	 */
	List selectedPositions;
	int screenWidth, spacing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_grid);
		screenWidth = DisplayUtils.getScreenWidth(this);
		spacing = DisplayUtils.dipToPx(this, 14.0F);
		imageLoader = new ImageLoader(this);
		// Cells are a quarter of the screen width less 14 dp. Example: 720 px width and 28 px
		// spacing give 173 px squares.
		imageLoader.setImageSize((screenWidth - spacing) / 4, (screenWidth - spacing) / 4);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.choose_transfer_image);
		doneButton = (Button) findViewById(R.id.apks_done);
		doneButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.apks_cancel).setOnClickListener(this);
		// newest first; the saved positions refer to rows in this order
		cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "_data", "title" }, null, null, "date_modified desc");
		// With no photos the grid and bar are hidden, and the method returns before
		// selectedPositions is set or showCount is called.
		if (cursor == null || cursor.getCount() == 0) {
			findViewById(R.id.ll_grid).setVisibility(View.GONE);
			TextView noDataView = (TextView) findViewById(R.id.no_data);
			noDataView.setVisibility(View.VISIBLE);
			noDataView.setText(R.string.no_photo);
			rightButton.setVisibility(View.GONE);
			findViewById(R.id.image_list_liear).setVisibility(View.GONE);
			return;
		}
		// a copy, so that leaving without done keeps the saved choice
		List saved = DisplayUtils.getSelection(12292, cursor, ConfigStore.getImageList());
		selectedPositions = saved == null ? new ArrayList() : new ArrayList(saved);
		ImageGridAdapter adapter = new ImageGridAdapter(this, cursor);
		GridView gridView = (GridView) findViewById(R.id.image_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
		gridView.setOnScrollListener(adapter);
		showCount();
	}

	/** Shows the chosen count in the title, the select-all state and the done button's colour. */
	void showCount() {
		int count = selectedPositions.size();
		titleView.setText(getString(R.string.choose_transfer_image) + "(" + count + ")");
		// The select-all icon shows as pressed only when every row is chosen.
		rightButton.setImageResource(count == cursor.getCount() ? R.drawable.hw_btn_check_off_pressed
				: R.drawable.hw_btn_check_off);
		doneButton.setTextColor(count == 0 ? getResources().getColor(R.color.aliyun_gray_tv)
				: ThemeUtils.getThemeColor(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:// selects all, or clears all when all are chosen
			// Example: with 10 photos, 10 chosen clears to none, while 4 chosen becomes rows 0
			// through 9.
			boolean all = selectedPositions.size() == cursor.getCount();
			selectedPositions.clear();
			for (int i = 0; !all && i < cursor.getCount(); i++) {
				selectedPositions.add(String.valueOf(i));
			}
			((GridView) findViewById(R.id.image_grid)).invalidateViews();
			showCount();
			// return instead of break keeps the screen open.
			return;
		case R.id.apks_done:
			// Done with nothing chosen only warns, and the screen stays.
			if (selectedPositions.isEmpty()) {
				Toast.makeText(this, R.string.no_choose_data, Toast.LENGTH_SHORT).show();
				return;
			}
			returnChoice();
			break;
		case R.id.apks_cancel:
			// Cancel saves an empty choice and returns result 300 with no photos.
			selectedPositions.clear();
			returnChoice();
			break;
		default:
			break;
		}
		// Reached after done, cancel and left_btn; left_btn skips returnChoice, so no result is
		// set.
		finish();
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}

	/** Saves the positions and hands back the chosen photos as result 300. */
	private void returnChoice() {
		ArrayList<FileObject> files = new ArrayList<FileObject>();
		for (Object position : selectedPositions) {
			// moveToPosition is false past the last row, e.g. a saved position after photos were
			// deleted, and that position is skipped.
			if (cursor.moveToPosition(Integer.parseInt((String) position))) {
				// Title and path come from columns 2 and 1 of the projection, tagged with 12292.
				files.add(new FileObject(cursor.getString(2), cursor.getString(1), 12292));
			}
		}
		// Stored under 12292, the key onCreate passes when it reads the saved choice.
		ConfigStore.selectionMap.put(12292, selectedPositions);
		setResult(300, new Intent().putParcelableArrayListExtra("imageList", files));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageLoader is made before the query, so it exists even when there were no photos.
		imageLoader.release();
		// cursor is null when the query itself failed.
		if (cursor != null) {
			cursor.close();
		}
	}
}
