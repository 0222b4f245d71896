package cc.obrevo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.welinkbn.R;

public class Copyright_Activity extends Activity {
	TextView titleView;
	TextView versionView;
	ImageButton leftButton;

	/**
	 * Looks up versionName for this package. On any exception it prints the error and returns an
	 * empty string, which then leaves the version label blank.
	 */
	private String getVersionName() {
		String versionString = "";
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionString = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionString;
	}

	/**
	 * Closes with the left-to-right slide used by the other back paths.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		String versionName = getVersionName();
		versionView = (TextView) findViewById(R.id.version);
		versionView.setText(versionName);
		titleView = (TextView) findViewById(R.id.title_name);
		leftButton = (ImageButton) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new CopyrightBackClickListener(this));
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		titleView.setText(R.string.about_copyright);
	}
}
