/*
 * Shows the received images from MediaQuery.queryImages in a grid without the selection header, or
 * a no-data text when there are none. ImageGridAdapter takes the cursor and also handles the
 * grid's clicks and scrolling. The ImageLoader is sized in onCreate, resumed in onResume and
 * released in onDestroy, where the adapter's cursor is closed too.
 */
package cc.obrevo.show.receive;

import android.app.Activity;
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
import cc.obrevo.utils.ImageLoader;
import cc.obrevo.utils.MediaQuery;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of received images. checkedStates is static, so it is shared by every instance and
 * replaced on each create.
 */
public class RimageActivity extends Activity {
	ImageView rightButton;
	int screenWidth;
	TextView titleView;
	int spacing;
	ImageLoader imageLoader;
	public static List checkedStates;
	ImageView leftButton;
	TextView emptyView;

	private GridView gridView;
	private ImageGridAdapter adapter;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_left_right,
				R.anim.out_left_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenWidth = DisplayUtils.getScreenWidth(this);
		spacing = DisplayUtils.dipToPx(this, 8.0F);
		imageLoader = new ImageLoader(this);
		// Thumbnails are a quarter of the width left after the spacing; e.g. a 1080 px screen and
		// 24 px spacing give 264 px squares.
		imageLoader.setImageSize((screenWidth - spacing) / 4,
				(screenWidth - spacing) / 4);
		setContentView(R.layout.image_grid);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.title_name);

		this.rightButton.setVisibility(View.GONE);
		this.leftButton.setOnClickListener(new ImageBackClickListener(this));
		findViewById(R.id.image_list_liear).setVisibility(View.GONE);
		titleView.setText(R.string.my_inbox_photo);
		this.emptyView = (TextView) findViewById(R.id.no_data);
		gridView = (GridView) findViewById(R.id.image_grid);
		// A transparent selector hides the selection highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.checkedStates = new ArrayList();
		if (null == this.adapter) {
			final Cursor cursor = new MediaQuery(this).queryImages();
			// With no images the cursor is closed at once and no adapter is made, which is why
			// onDestroy checks for null.
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				this.gridView.setVisibility(View.GONE);
				this.emptyView.setVisibility(View.VISIBLE);
				return;
			} else {
				this.adapter = new ImageGridAdapter(this, this, cursor);
				this.gridView.setAdapter(this.adapter);

				this.gridView.setOnItemClickListener(this.adapter);
				this.gridView.setOnScrollListener(this.adapter);
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is released first; a screen without images has no adapter and skips the
		// cursor close.
		imageLoader.release();
		if (adapter != null) {
			adapter.getCursor().close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Image loading resumes each time the screen returns to the foreground.
		imageLoader.resumeLoading();
	}

}
