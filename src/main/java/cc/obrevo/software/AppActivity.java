/*
 * Lists the user-installed apps with their labels, archive sizes and icons, and lets the user
 * choose some to send. Each is sent as a FileObject of kind 12291 whose path is the installed
 * archive. Taps and select-all change chosenFiles, and showCount redraws the list, title and
 * buttons from it. Done returns the choice, and cancel returns an empty list, both as "appList"
 * with result code 100.
 */
package cc.obrevo.software;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ThemeUtils;
import cc.welinkbn.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picker of the installed apps (not the system's) to send; each is sent as its apk file.
 */
public class AppActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * apps and icons are filled together, so an app's icon has the same index as the app.
	 */
	private final ArrayList<FileObject> apps = new ArrayList<FileObject>();
	private final ArrayList<Drawable> icons = new ArrayList<Drawable>();
	/**
	 * Holds the same FileObject instances as apps; FileObject keeps Object's equality, so contains
	 * and remove match by identity.
	 */
	private final ArrayList<FileObject> chosenFiles = new ArrayList<FileObject>();
	private ArrayAdapter<FileObject> adapter;
	private ImageView rightButton;
	private TextView titleView;
	private Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.choose_transfer_app);
		doneButton = (Button) findViewById(R.id.apks_done);
		doneButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.apks_cancel).setOnClickListener(this);
		PackageManager pm = getPackageManager();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// Apps flagged as system apps are left out.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// sourceDir is the installed archive, so that file's size is shown and its bytes
				// are sent.
				apps.add(new FileObject(info.loadLabel(pm).toString(), info.sourceDir, 12291));
				icons.add(info.loadIcon(pm));
			}
		}
		// With no apps, the list is hidden and a message shown; the method returns before adapter
		// is made, and the select-all button is hidden.
		if (apps.isEmpty()) {
			findViewById(R.id.ll_music).setVisibility(View.GONE);
			TextView emptyView = (TextView) findViewById(R.id.audio_null);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.no_app);
			rightButton.setVisibility(View.GONE);
			findViewById(R.id.music_list_liear).setVisibility(View.GONE);
			return;
		}
		// The base adapter inflates the row and sets its text; getView then overwrites the name
		// and fills the size, icon and check for the same position.
		adapter = new ArrayAdapter<FileObject>(this, R.layout.audio_list_item, R.id.audio_name_tv, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// The size is read from the file on every bind rather than stored.
				FileObject app = apps.get(position);
				((TextView) view.findViewById(R.id.audio_name_tv)).setText(app.name);
				((TextView) view.findViewById(R.id.audio_size_tv)).setText(ThemeUtils
						.formatSize(new File(app.path).length()));
				((ImageView) view.findViewById(R.id.audio_icon_iv)).setImageDrawable(icons.get(position));
				// The check's selected state follows chosenFiles, so notifyDataSetChanged is
				// enough to redraw every check.
				view.findViewById(R.id.audio_check_iv).setSelected(chosenFiles.contains(app));
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.audio_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the app: removing it when chosen, adding it when not.
		if (!chosenFiles.remove(apps.get(position))) {
			chosenFiles.add(apps.get(position));
		}
		showCount();
	}

	/** Shows the chosen count in the title, the select-all state and the done button's colour. */
	private void showCount() {
		// Redraws the checks before the title and buttons are updated from the same chosenFiles.
		adapter.notifyDataSetChanged();
		titleView.setText(getString(R.string.choose_transfer_app) + "(" + chosenFiles.size() + ")");
		// The pressed icon means every app is chosen, which is also when select-all clears
		// instead.
		rightButton.setImageResource(chosenFiles.size() == apps.size() ? R.drawable.hw_btn_check_off_pressed
				: R.drawable.hw_btn_check_off);
		doneButton.setTextColor(chosenFiles.isEmpty() ? getResources().getColor(R.color.aliyun_gray_tv)
				: ThemeUtils.getThemeColor(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:// selects all, or clears all when all are chosen
			// With 3 of 5 chosen, the list is cleared and all 5 added; with 5 of 5, it is cleared
			// and stays empty.
			boolean all = chosenFiles.size() == apps.size();
			chosenFiles.clear();
			if (!all) {
				chosenFiles.addAll(apps);
			}
			showCount();
			return;
		case R.id.apks_done:
			if (chosenFiles.isEmpty()) {
				Toast.makeText(this, R.string.no_choose_data, Toast.LENGTH_SHORT).show();
				return;
			}
			// Result code 100 carries the chosen apps as a parcelable list.
			setResult(100, new Intent().putParcelableArrayListExtra("appList", chosenFiles));
			break;
		case R.id.apks_cancel:
			chosenFiles.clear();
			// Cancel returns the same code with an empty list, so the caller's choice of apps is
			// replaced by none.
			setResult(100, new Intent().putParcelableArrayListExtra("appList", chosenFiles));
			break;
		// Any other view, such as the left button, finishes without setting a result.
		default:
			break;
		}
		finish();
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}
}
