/*
 * Lets the user pick what to share and then starts SearchActivity with the combined selection.
 * Apps, music, images and videos are chosen through picker activities, while contacts and SMS are
 * toggled here and represented by cache-file entries. Picker results come back through
 * onActivityResult and are kept in the static ConfigStore, which outlives this screen. Badges and
 * check icons are redrawn from ConfigStore, not from this activity's own fields. On send, the
 * per-kind lists are merged into ConfigStore.selectedFiles, and that list is what gets passed on.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.image.ImageActivity;
import cc.obrevo.music.AudioActivity;
import cc.obrevo.software.AppActivity;
import cc.obrevo.utils.ConfigStore;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ThemeUtils;
import cc.obrevo.video.VideoActivity;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * ShareContentActivity 手机端选择想要分享的数据项，点击发送按钮后调用SearchActivity
 */

public class ShareContentActivity extends Activity implements View.OnClickListener {

	/**
	 * Latest lists returned by the app and image pickers; they are handed to ConfigStore, and the
	 * badges read ConfigStore rather than these fields.
	 */
	private ArrayList appList;// app list
	private ArrayList imageList; // image list
	private ImageView musicCheckIcon, imageCheckIcon, videoCheckIcon,
			contactsCheckIcon, smsCheckIcon, appCheckIcon;
	private TextView appCount, smsCount, contactsCount, imageCount, musicCount,
			videoCount;
	FileObject contactsFile;
	/**
	 * Static, so these flags persist across instances of this activity; each is set true only when
	 * a non-empty contacts or SMS file is registered.
	 */
	public static boolean contactsChecked = false, smsChecked = false;
	/**
	 * Paths of the contacts and SMS cache files; they stay empty until a non-zero count is
	 * registered.
	 */
	String contactsPath = "", smsPath = ""; 
	FileObject smsFile = null;
	RelativeLayout contactsLayout, smsLayout;
	private RelativeLayout appLayout, musicLayout, imageLayout, videoLayout;
	ImageButton rightButton, leftButton; // 设置按钮，返回按钮
	TextView titleView, contactsState, smsState; // 标题,联系人状态，短信状态
	private Button sendButton;
	/**
	 * Receives message 6 after contacts or SMS are selected and message 7 after they are cleared;
	 * it is also given to both counters in onCreate.
	 */
	Handler messageHandler = new ShareContentHandler(this);

	/**
	 * smsLoader 短信个数统计类, contactsLoader 联系人个数统计类
	 */
	cc.obrevo.sms.SmsCounter2 smsLoader;
	cc.obrevo.contacts.ContactCounter contactsLoader;

	/**
	 * 各数据选项及发送、返回按钮的点击处理
	 */
	@Override
	public void onClick(View v) {
		// onActivityResult branches on the result code, not on these request codes, so a picker's
		// list is stored only if the picker replies with 100, 200, 300 or 400.
		switch (v.getId()) {
		case R.id.shareApk:
			Intent startApkIntent = new Intent(this, AppActivity.class);// 跳转至AppActivity
			startActivityForResult(startApkIntent, 100);
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
			break;
		case R.id.share_music:// 音乐选项图标点击
			Intent startMusicIntent = new Intent(this, AudioActivity.class);// 跳转至AudioActivity
			startActivityForResult(startMusicIntent, 200);
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
			break;
		case R.id.share_image:// 图片选项图标点击
			Intent startImageIntent = new Intent(this, ImageActivity.class);// 跳转至ImageActivity
			startActivityForResult(startImageIntent, 300);
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
			break;
		case R.id.share_video:
			Intent startVideoIntent = new Intent(this, VideoActivity.class);// 跳转至VideoActivity
			startActivityForResult(startVideoIntent, 400);
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
			break;
		/**
		 *    contactsCheckIcon 联系人角标，smsCheckIcon 短信角标 ，appCheckIcon 应用角标，
		 *    imageCheckIcon 图片角标，musicCheckIcon 音频角标，videoCheckIcon 视频角标 
		 */
		case R.id.shareContacts:
			// Tapping toggles the selection. An existing contacts entry is removed from the saved
			// files and its count reset to 0; otherwise contacts are counted and the badge shows,
			// for example, "(57)".
			if (ConfigStore.getContactsList() != null) {// 联系人角标设置
				contactsCount.setVisibility(View.GONE);// 联系人文字设置
				ConfigStore.removeFiles(ConfigStore.contactsSaved);
				ConfigStore.addContactsFile(null);
				ConfigStore.contactsCount = 0;
				contactsChecked = false;
				messageHandler.sendEmptyMessage(7);
				contactsCheckIcon
						.setImageResource(R.drawable.check_box_off);
			} else {
				contactsCount.setVisibility(View.VISIBLE);
				contactsCheckIcon
						.setImageResource(R.drawable.hw_btn_check_off_pressed);
				ConfigStore.contactsCount = cc.obrevo.contacts.ContactCounter.count();
				contactsCount
						.setText("(" + ConfigStore.contactsCount + ")");
				// The test reads the rendered badge text, so a count of 0 shows "(0)" but
				// registers no file and leaves contactsChecked false; message 6 is still sent.
				if (!"(0)".equals(contactsCount.getText().toString())) {// 当联系人个数不为"0"时
					String cacheDir = ThemeUtils.cacheDir;
					// The cache directory is created if it is missing, before the file path is
					// built.
					File dir = new File(cacheDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The FileObject points at c.xml in the cache directory with type code 12289,
					// the code the receiving handler files under contacts.
					File cacheFile = new File(dir.getAbsolutePath(), "c.xml");
					contactsPath = cacheFile.getAbsolutePath();
					contactsFile = new FileObject(getResources().getString(
							R.string.contacts), contactsPath, 12289);// 创建“联系人xml”文件对象
					ConfigStore.addContactsFile(contactsFile);
					contactsChecked = true;
				}
				messageHandler.sendEmptyMessage(6);
			}
			break;
		case R.id.shareSms:
			// Mirrors the contacts toggle with m.xml and type code 12290, except that message 7
			// goes out before the saved SMS files are removed.
			if (ConfigStore.getSmsList() != null) {
				smsCount.setVisibility(View.GONE);
				messageHandler.sendEmptyMessage(7);
				ConfigStore.removeFiles(ConfigStore.smsSaved);
				ConfigStore.addSmsFile(null);
				ConfigStore.smsCount = 0;
				smsCheckIcon
						.setImageResource(R.drawable.check_box_off);
				smsChecked = false;
			} else {
				smsCount.setVisibility(View.VISIBLE);
				smsCheckIcon
						.setImageResource(R.drawable.hw_btn_check_off_pressed);
				ConfigStore.smsCount = cc.obrevo.sms.SmsCounter2.count();
				smsCount.setText("(" + ConfigStore.smsCount + ")");
				if (!"(0)".equals(smsCount.getText().toString())) {
					String cacheDir = ThemeUtils.cacheDir;
					File dir = new File(cacheDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File cacheFile = new File(dir.getAbsolutePath(), "m.xml");
					smsPath = cacheFile.getAbsolutePath();
					smsFile = new FileObject(getResources().getString(
							R.string.sms), smsPath, 12290);
					ConfigStore.addSmsFile(smsFile);
					smsChecked = true;
				}
				messageHandler.sendEmptyMessage(6);
			}
			break;
		case R.id.btn_send_data:// 发送按钮点击
			// Each non-null per-type list is passed to replaceFiles before the send check. Whether
			// anything is sent depends only on ConfigStore.selectedFiles afterwards.
			if (ConfigStore.getAppList() != null) {
				ConfigStore.replaceFiles(ConfigStore.getAppList());
			}
			if (ConfigStore.getImageList() != null) {
				ConfigStore.replaceFiles(ConfigStore.getImageList());
			}
			if (ConfigStore.getMusicList() != null) {
				ConfigStore.replaceFiles(ConfigStore.getMusicList());
			}
			if (ConfigStore.getVideoList() != null) {
				ConfigStore.replaceFiles(ConfigStore.getVideoList());
			}
			// Contacts and SMS are appended only with a positive count, so an entry whose count
			// was reset to 0 is not sent.
			boolean isTransferFiles = false;
			if (ConfigStore.getContactsList() != null
					&& ConfigStore.contactsCount > 0) {
				ConfigStore.addFiles(ConfigStore.getContactsList());
			}
			if (ConfigStore.getSmsList() != null && ConfigStore.smsCount > 0) {
				ConfigStore.addFiles(ConfigStore.getSmsList());
			}
			if (ConfigStore.selectedFiles != null
					&& ConfigStore.selectedFiles.size() > 0) {
				isTransferFiles = true;
			}
			// With nothing selected, a toast is shown and the screen stays open.
			if (!isTransferFiles) {
				Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			Intent startSearchIntent = new Intent(this, SearchActivity.class);// 跳转至SearchActivity
			// The whole selectedFiles list goes to SearchActivity, and this screen finishes, so
			// back does not return to it.
			startSearchIntent
					.putParcelableArrayListExtra("sendAllPath", ConfigStore.selectedFiles);
			startActivity(startSearchIntent);
			finish();
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		case R.id.left_btn:
		case R.id.btn_back:
			// Both back controls finish with the left-to-right transition; the case then falls
			// through to default, which only breaks.
			finish();//结束activity
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
		default:
			break;
		}

	}

	/**
	 * 功能： 每次获取onActivityResult 中返回的数据,设置角标个数，角标可视状态
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// The branch depends on the result code. data is read only in cases 100 to 400, so a null
		// intent is fine for any other code, which onResume relies on.
		switch (resultCode) {
		case 100:
			appList = data.getParcelableArrayListExtra("appList");
			ConfigStore.setAppList(appList);
			break;
		case 200:
			ConfigStore.musicList = data.getParcelableArrayListExtra("musicList");
			ConfigStore.addFiles(ConfigStore.musicList);
			break;
		case 300:
			imageList = data.getParcelableArrayListExtra("imageList");
			ConfigStore.setImageList(imageList);
			break;
		case 400:
			ConfigStore.videoList = data.getParcelableArrayListExtra("videoList");
			ConfigStore.removeFiles(ConfigStore.videoList);
			break;
		default:
			break;
		}
		// For each kind exactly one of the paired checks applies. A non-empty list shows its size
		// with a pressed icon, so 3 images give "(3)". A null or empty list hides the count and
		// shows the unchecked box.
		if (ConfigStore.getAppList() != null
				&& ConfigStore.getAppList().size() > 0) {// app角标个数增加
			appCount.setVisibility(View.VISIBLE);
			appCount.setText("(" + ConfigStore.getAppList().size() + ")");//角标文字设置
			appCheckIcon
					.setImageResource(R.drawable.hw_btn_check_off_pressed);//角标图片设置
		}
		if (ConfigStore.getAppList() == null
				|| ConfigStore.getAppList().size() == 0) {// app角标个数清除
			appCount.setVisibility(View.GONE);
			appCheckIcon.setImageResource(R.drawable.check_box_off);
		}
		if (ConfigStore.getImageList() != null
				&& ConfigStore.getImageList().size() > 0) {// 图片角标个数增加
			imageCount.setVisibility(View.VISIBLE);
			imageCount.setText("(" + ConfigStore.getImageList().size() + ")");
			imageCheckIcon
					.setImageResource(R.drawable.hw_btn_check_off_pressed);
		}
		if (ConfigStore.getImageList() == null
				|| ConfigStore.getImageList().size() == 0) {// 图片角标个数清除
			imageCount.setVisibility(View.GONE);
			imageCheckIcon
					.setImageResource(R.drawable.check_box_off);
		}
		if (ConfigStore.getMusicList() != null &&

		ConfigStore.getMusicList().size() > 0) {// 音频角标个数增加
			musicCount.setVisibility(View.VISIBLE);
			musicCount.setText("(" + ConfigStore.getMusicList().size() + ")");
			musicCheckIcon
					.setImageResource(R.drawable.hw_btn_check_off_pressed);
		}
		if (ConfigStore.getMusicList() == null

		|| ConfigStore.getMusicList().size() == 0) {// 音频角标个数清除
			musicCount.setVisibility(View.GONE);
			musicCheckIcon
					.setImageResource(R.drawable.check_box_off);
		}
		if (ConfigStore.getVideoList() != null
				&& ConfigStore.getVideoList().size() > 0) {// 视频角标个数增加
			videoCount.setVisibility(View.VISIBLE);
			videoCount.setText("(" + ConfigStore.getVideoList().size() + ")");
			videoCheckIcon
					.setImageResource(R.drawable.hw_btn_check_off_pressed);
		}
		if (ConfigStore.getVideoList() == null
				|| ConfigStore.getVideoList().size() == 0) {// 视频角标个数清除
			videoCount.setVisibility(View.GONE);
			videoCheckIcon
					.setImageResource(R.drawable.check_box_off);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Finishes through the default back handling, then applies the same left-to-right
		// transition as the back buttons.
		super.onBackPressed();
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		leftButton = (ImageButton) findViewById(R.id.left_btn);
		rightButton = (ImageButton) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.choose_transfer_data);
		leftButton.setOnClickListener(this);
		contactsLayout = (RelativeLayout) findViewById(R.id.shareContacts);
		smsLayout = (RelativeLayout) findViewById(R.id.shareSms);
		appLayout = (RelativeLayout) findViewById(R.id.shareApk);
		musicLayout = (RelativeLayout) findViewById(R.id.share_music);
		imageLayout = (RelativeLayout) findViewById(R.id.share_image);
		videoLayout = (RelativeLayout) findViewById(R.id.share_video);
		appCount = (TextView) findViewById(R.id.Apk_count);
		smsCount = (TextView) findViewById(R.id.Sms_count);
		contactsCount = (TextView) findViewById(R.id.Contacts_count);
		imageCount = (TextView) findViewById(R.id.image_count);
		musicCount = (TextView) findViewById(R.id.music_count);
		videoCount = (TextView) findViewById(R.id.video_count);
		contactsCheckIcon = (ImageView) findViewById(R.id.choose_contacts);
		smsCheckIcon = (ImageView) findViewById(R.id.choose_sms);
		appCheckIcon = (ImageView) findViewById(R.id.choose_apks);
		imageCheckIcon = (ImageView) findViewById(R.id.choose_image);
		musicCheckIcon = (ImageView) findViewById(R.id.choose_music);
		videoCheckIcon = (ImageView) findViewById(R.id.choose_video);
		musicLayout = (RelativeLayout) findViewById(R.id.share_music);
		imageLayout = (RelativeLayout) findViewById(R.id.share_image);
		videoLayout = (RelativeLayout) findViewById(R.id.share_video);
		// The contacts and SMS rows start with the loading text visible; nothing in this method
		// replaces it.
		contactsState = (TextView) findViewById(R.id.con_state);
		contactsState.setText(R.string.load_state);
		contactsState.setVisibility(View.VISIBLE); 
		smsState = (TextView) findViewById(R.id.sms_state);
		smsState.setText(R.string.load_state);
		smsState.setVisibility(View.VISIBLE);

		musicLayout.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		appLayout.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.btn_send_data);
		sendButton.setOnClickListener(this);
		// Both counters get messageHandler, which was created on this activity's thread, so their
		// messages are handled by ShareContentHandler there.
		smsLoader = new cc.obrevo.sms.SmsCounter2(this, messageHandler);
		contactsLoader = new cc.obrevo.contacts.ContactCounter(this,
				messageHandler);
	}

	/**
	 * 功能： 停止并释放短信、联系人统计
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each counter is stopped and then released, in that order, while the activity is
		// destroyed.
		smsLoader.stop();
		smsLoader.release();
		contactsLoader.stop();
		contactsLoader.release();
	}

	/**
	 * 功能： onPause()设置，统计页面停留时间
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 功能： onResume()设置，刷新联系人、短信的角标状态
	 */
	@Override
	protected void onResume() {
		// ConfigStore outlives this activity, so every kind's badge is rebuilt from it on every
		// resume. For example, contactsCount 120 shows "(120)".
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause so the analytics agent can time this page.
		MobclickAgent.onResume(this);
		// a result code that no picker returns only refreshes the badges of the picked kinds
		onActivityResult(0, RESULT_CANCELED, null);
		// Contacts and SMS are refreshed here, outside onActivityResult. A non-null list alone
		// turns its badge on, even when the stored count is 0.
		if (ConfigStore.getContactsList() != null) {// 设置联系人状态
			contactsCount.setVisibility(View.VISIBLE);
			contactsCheckIcon
					.setImageResource(R.drawable.hw_btn_check_off_pressed);
			contactsCount.setText("(" + ConfigStore.contactsCount + ")");
		}
		if (ConfigStore.getContactsList() == null) {//设置联系人状态
			contactsCount.setVisibility(View.GONE);
			contactsCheckIcon.setImageResource(R.drawable.check_box_off);
		}
		if (ConfigStore.getSmsList() != null) {//设置短信状态
			smsCount.setVisibility(View.VISIBLE);
			smsCheckIcon.setImageResource(R.drawable.hw_btn_check_off_pressed);
			smsCount.setText("(" + ConfigStore.smsCount + ")");
		}
		if (ConfigStore.getSmsList() == null) {
			smsCount.setVisibility(View.GONE);
			smsCheckIcon.setImageResource(R.drawable.check_box_off);
		}
	}

	/**
	 * 功能： onStop()设置
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
