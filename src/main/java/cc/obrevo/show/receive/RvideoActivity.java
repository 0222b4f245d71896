/*
 * Shows received videos in a grid. onCreate sets up the title bar and back button, queries videos
 * through MediaQuery, and either attaches a VideoGridAdapter or shows the no-video text.
 * screenWidth, gridSpacing and thumbnailLoader are package fields that VideoGridAdapter reads, so
 * they are set before the adapter is built. onDestroy releases the loader and closes the adapter's
 * cursor.
 */
package cc.obrevo.show.receive;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.utils.DisplayUtils;
import cc.obrevo.utils.MediaQuery;
import cc.obrevo.utils.ThumbnailLoader;
import cc.welinkbn.R;

import java.text.DecimalFormat;

public class RvideoActivity extends Activity {
	private TextView titleView;
	private VideoGridAdapter adapter;
	private GridView imageGrid;
	private ImageView leftButton;
	private ImageView rightButton;
	int screenWidth;
	int gridSpacing;
	ThumbnailLoader thumbnailLoader;
	TextView noDataText;
	private Context activityContext;

	// Formats a duration in milliseconds as hh:mm:ss.
	static String formatDuration(long millis) {
		DecimalFormat decimalformat = new DecimalFormat("00");
		// For example, 3,725,000 ms is 3725 s: seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours
		// 1, giving "01:02:05". Hours are not wrapped, so 100 hours prints as "100".
		int seconds = (int) (millis / 1000L % 60L);
		int minutes = (int) (millis / 1000L / 60L % 60L);
		int hours = (int) (millis / 1000L / 60L / 60L);
		return new StringBuilder(String.valueOf(decimalformat.format(hours))).append(":").append(decimalformat.format(minutes)).append(":")
				.append(decimalformat.format(seconds)).toString();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the same left-to-right exit animation as the back button in the title bar.
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_grid);

		screenWidth = DisplayUtils.getScreenWidth(this);
		// The 14 dp gap is converted to pixels so the cell width in VideoGridAdapter is computed
		// in pixels throughout.
		gridSpacing = DisplayUtils.dipToPx(this, 14.0F);
		activityContext = this;
		imageGrid = (GridView) findViewById(R.id.image_grid);
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.my_inbox_video);
		leftButton.setOnClickListener(new VideoBackClickListener(this));
		findViewById(R.id.image_list_liear).setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		// Thumbnails are requested as 96 dp squares, converted to pixels.
		int width = DisplayUtils.dipToPx(this, 96.0F);

		thumbnailLoader = new ThumbnailLoader(this);
		thumbnailLoader.setThumbnailSize(width, width);
		noDataText = (TextView) findViewById(R.id.no_data);
		if (adapter == null) {
			Cursor videoCursor =  new MediaQuery(this).queryVideos();
			// A null or empty cursor gets no adapter, so an empty cursor is closed here at once
			// because nothing else will own it.
			if (videoCursor != null && videoCursor.getCount() != 0) {
				adapter = new VideoGridAdapter(this, this, videoCursor);
				imageGrid.setAdapter(adapter);
				imageGrid.setOnItemClickListener(adapter);
			} else {
				if (videoCursor != null) {
					videoCursor.close();
				}
				imageGrid.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
				noDataText.setText(R.string.no_receive_vedeo);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// thumbnailLoader is always created in onCreate, so it is non-null here.
		thumbnailLoader.release();
		if (adapter != null) {
			// The cursor is closed only when an adapter owns it; the empty case was already closed
			// in onCreate.
			adapter.getCursor().close();
		}
	}

}
