/*
 * Shows the received music in the shared audio layout, with the select-all button and footer
 * hidden, or an empty text when MediaQuery.queryMusic finds nothing. The rows are bound by the
 * AudioListAdapter of this package, and the cursor it holds is closed in onDestroy. The left
 * button and the back key both finish the screen with the same left-to-right animation.
 */
package cc.obrevo.show.receive;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.utils.Constants;
import cc.obrevo.utils.MediaQuery;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

public class RmusicActivity extends Activity implements View.OnClickListener {
	public static final String musicDir = Constants.MUSIC_DIR;
	/**
	 * The external storage root path with musicDir appended.
	 */
	public String musicDirPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + musicDir;
	private AudioListAdapter adapter;
	private ListView listView;
	private TextView emptyView;
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleView;
	LinearLayout musicLayout;

	/**
	 * Matches rows whose _data path contains musicDir anywhere, using LIKE with % on both sides
	 * and the pattern in double quotes.
	 */
	String selection = (new StringBuilder())
			.append("_data like \"%")
			.append(musicDir)
			.append("%\"").toString();

	/**
	 * Same column order as the music picker: 1 is the path, 3 the size, 6 the title, 7 the album
	 * id; the last entry is an aggregate expression.
	 */
	String projection[] = {
			BaseColumns._ID,
			MediaStore.Audio.Media.DATA,
			OpenableColumns.DISPLAY_NAME,
			OpenableColumns.SIZE,
			MediaStore.Files.FileColumns.DATE_MODIFIED,
			MediaStore.Files.FileColumns.MIME_TYPE,
			MediaStore.Audio.AudioColumns.TITLE,
			MediaStore.Audio.AudioColumns.ALBUM_ID,
			MediaStore.Audio.AudioColumns.ARTIST,
			MediaStore.Audio.AudioColumns.DURATION,
			(new StringBuilder()).append("count(").append("distinct ")
					.append("_size")
					.append(" and ")
					.append(MediaStore.Audio.AudioColumns.TITLE).append(")")
					.toString() };

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.in_left_right,
					R.anim.out_left_right);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio);
		musicLayout = (LinearLayout) findViewById(R.id.ll_music);
		listView = (ListView) findViewById(R.id.audio_listview);
		emptyView = (TextView) findViewById(R.id.audio_null);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_name);
		this.leftButton.setOnClickListener(this);
		titleView.setText(R.string.my_inbox_musci);
		findViewById(R.id.music_list_liear).setVisibility(View.GONE);
		if (adapter == null) {
			// The cursor comes from MediaQuery; an empty one is closed here, otherwise the adapter
			// keeps it until onDestroy.
			final Cursor cursor = new MediaQuery(this).queryMusic(this);
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				this.musicLayout.setVisibility(View.GONE);
				this.emptyView.setVisibility(View.VISIBLE);
			} else {
				adapter = new AudioListAdapter(this, this, cursor);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(adapter);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without an adapter no cursor was left open.
		if (adapter != null) {
			adapter.getCursor().close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the Umeng analytics agent in matching pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
