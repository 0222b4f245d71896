/*
 * Shows every audio file of at least 102400 bytes from the shared media store as a checkable list
 * and returns the chosen files to the caller. One cursor from queryMusic is shared with
 * AudioListAdapter. checkStates holds a flag per cursor row, chosenFiles the matching FileObjects
 * and selectedPositions the row indexes as strings. Done and cancel both store selectedPositions
 * in ConfigStore.selectionMap under key 12294 and finish with result code 200.
 */
package cc.obrevo.music;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.provider.OpenableColumns;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.ConfigStore;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AudioActivity extends Activity implements View.OnClickListener {
	private AudioListAdapter adapter;
	Handler handler;
	/**
	 * FileObjects of the checked rows; this list goes back in the result intent.
	 */
	ArrayList chosenFiles;
	List removedFiles;
	/**
	 * One Boolean per cursor row, indexed by row position; AudioListAdapter appends them when it
	 * is built.
	 */
	public List checkStates;
	/**
	 * Checked row indexes as strings such as "3"; null until the AudioListAdapter constructor
	 * assigns it.
	 */
	public List selectedPositions;

	TextView emptyView;
	ListView listView;
	ImageView rightButton;
	Cursor cursor;
	Button cancelButton;
	Button doneButton;
	TextView titleView;
	private LinearLayout musicListLayout;
	String nickName;
	ProgressDialog progressDialog;

	private ImageView leftButton;
	{// init the fields
		chosenFiles = new ArrayList();
		removedFiles = new ArrayList();
		checkStates = new ArrayList();
		handler = new AudioHandler(this);
	}

	/**
	 * The selection's unbalanced parentheses close the bracket the provider puts around it and
	 * append a GROUP BY on size and title, so files sharing both show as one row. Only files of
	 * 102400 bytes or more pass, rows sort by title key, and the cursor is kept in the field for
	 * reuse and closing.
	 */
	final Cursor queryMusic() {
		this.cursor = this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				this.projection,
				(new StringBuilder())
						.append("_size")
						.append(">=")
						.append(102400)
						.append(")group by(_size),(").append("title")
						.toString(), null, MediaStore.Audio.AudioColumns.TITLE_KEY);
		return this.cursor;

	}

	/**
	 * Column order fixes the indexes read elsewhere: 1 is the file path, 3 the size, 6 the title,
	 * 7 the album id; the last entry is an aggregate expression evaluated per group.
	 */
	String projection[] = { BaseColumns._ID, MediaColumns.DATA,
			OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
			MediaColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MIME_TYPE,
			MediaStore.Audio.AudioColumns.TITLE,
			MediaStore.Audio.AudioColumns.ALBUM_ID, "artist",
			MediaStore.Audio.AudioColumns.DURATION,
			(new StringBuilder()).append("count(").append("distinct ")
					.append("_size")
					.append(" and ")
					.append(MediaStore.Audio.AudioColumns.TITLE)
					.append(")").toString() };

	// dismisses the loading dialog if it is still shown
	static void dismissProgress(AudioActivity activity) {
		// The dialog is left alone once the activity is finishing, when its window may already be
		// gone.
		if (activity.progressDialog != null
				&& activity.progressDialog.isShowing()
				&& !activity.isFinishing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * Clears chosenFiles and, for each checked index the cursor can reach, builds a FileObject
	 * from path (column 1) and title (column 6) and appends the index to selectedPositions;
	 * indexes past the last row are skipped.
	 */
	private void buildChosenList() {

		chosenFiles.clear();
		if (cursor == null) {
			cursor = queryMusic();
		}
		for (int i = 0; i < checkStates.size(); i++) {
			boolean isChecked;

			String showname;

			if (!cursor.moveToPosition(i)) {
				continue;
			}

			isChecked = ((Boolean) checkStates.get(i)).booleanValue();
			if (!isChecked) {
				// skip unchecked files
				continue;
			}

			String path = cursor.getString(1);
			showname = cursor.getString(6);
			FileObject fileObject = new FileObject(showname, path,
					12294);

			selectedPositions.add(String.valueOf(i));
			chosenFiles.add(fileObject);

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}

	@Override
	public void onClick(View view) {
		int i;
		switch (view.getId()) {
		case R.id.left_btn:
			this.finish();
			overridePendingTransition(R.anim.in_right_left,
					R.anim.out_right_left);
			break;
		// Toggles select-all by comparing the choice with the row count: with 3 of 5 chosen, every
		// flag becomes true and the choice is rebuilt to 5 files; with 5 of 5, every flag becomes
		// false and both lists are emptied.
		case R.id.right_btn:
			if (cursor == null) {
				cursor = queryMusic();
			}
			if (!(chosenFiles.size() == cursor.getCount())) {
				// not all items are checked: check all of them
				for (i = 0; i < cursor.getCount(); i++) {
					checkStates.set(i, true);
					adapter.notifyDataSetChanged();
				}
				buildChosenList();
				rightButton
						.setImageResource(R.drawable.hw_btn_check_off_pressed);
				doneButton.setTextColor(ThemeUtils.getThemeColor(this));
			} else {
				// if all checkbox is checked, uncheck all of them
				for (i = 0; i < cursor.getCount(); i++) {
					checkStates.set(i, false);
					adapter.notifyDataSetChanged();
				}
				chosenFiles.clear();
				selectedPositions.clear();
				 
				rightButton.setImageResource(R.drawable.hw_btn_check_off);
				doneButton.setTextColor(getResources().getColor(
						R.color.aliyun_gray_tv));
			}
			titleView.setText(getResources().getString(
					R.string.choose_transfer_music)
					+ "(" + chosenFiles.size() + ")");
			break;
		// Cancel empties the file list first, so the caller receives an empty list under videoList
		// with isVideo set.
		case R.id.apks_cancel:
			if (chosenFiles != null) {
				chosenFiles.clear();
			}
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("videoList", chosenFiles);
			intent.putExtra("isVideo", true);
			ConfigStore.selectionMap.put(12294, selectedPositions);
			setResult(200, intent);
			finish();
			overridePendingTransition(R.anim.in_right_left,
					R.anim.out_right_left);
			break;
		case R.id.apks_done:
			// Done needs at least one file; with none it shows a toast and the screen stays open.
			if (chosenFiles == null || chosenFiles.size() == 0) {
				Toast.makeText(this, R.string.no_choose_data,
						Toast.LENGTH_SHORT).show();

			} else {
				Intent doneIntent = new Intent();
				doneIntent.putParcelableArrayListExtra("musicList", chosenFiles);
				doneIntent.putExtra("isMusic", true);
				ConfigStore.selectionMap.put(12294, selectedPositions);
				setResult(200, doneIntent);
				finish();
				overridePendingTransition(R.anim.in_right_left,
						R.anim.out_right_left);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio);
		listView = (ListView) findViewById(R.id.audio_listview);
		emptyView = (TextView) findViewById(R.id.audio_null);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.title_name);
		this.cancelButton = (Button) findViewById(R.id.apks_cancel);
		this.doneButton = (Button) findViewById(R.id.apks_done);
		this.musicListLayout = (LinearLayout) findViewById(R.id.music_list_liear);
		doneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleView.setText(R.string.choose_transfer_music);
		// The views are found first because the adapter constructor writes to rightButton,
		// doneButton and titleView while restoring a saved choice.
		if (adapter == null) {
			if (cursor == null) {
				cursor = queryMusic();
			}
			// With no rows the list area, select-all button and footer are hidden, the no-music
			// text shows and ConfigStore.cachedData is dropped.
			if (cursor == null||cursor.getCount() == 0) {
				findViewById(R.id.ll_music).setVisibility(View.GONE);
				final TextView textView = (TextView) findViewById(R.id.audio_null);
				textView.setVisibility(View.VISIBLE);
				textView.setText(R.string.no_music);
				rightButton.setVisibility(View.GONE);
				musicListLayout.setVisibility(View.GONE);
				if (ConfigStore.cachedData != null) {
					ConfigStore.cachedData = null;
				}
			} else {
				adapter = new AudioListAdapter(this, this, cursor);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(adapter);
			}
		}
		nickName = getIntent().getStringExtra("nick_name");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		// These two ids set or clear every flag through the adapter; chosenFiles and the title are
		// not rebuilt here.
		case Menu.FIRST:
			adapter.selectAll(true);
			break;

		case Menu.FIRST + 1:
			adapter.selectAll(false);
			break;
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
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
