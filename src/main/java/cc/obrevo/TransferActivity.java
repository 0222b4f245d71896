/*
 * Drives the transfer screen. onCreate overlays a centered dialog view on the layout and keeps the
 * progress area hidden until showProgressArea swaps the two and marks the transfer as running.
 * onResume binds StartClientService through TransferServiceConnection2, and onDestroy unbinds and
 * stops it. messageHandler and the button listeners each hold this activity and work on its
 * package-visible fields. The back key never leaves directly but asks for confirmation through
 * showMessageDialog.
 */
package cc.obrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.StartClientService;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

/**
 * TransferActivity 传输界面
 * 
 *
 */
public class TransferActivity extends Activity {

	/**
	 * Public per-type file counters starting at 0; this class itself never changes them.
	 */
	boolean connectionAlive = true;
	public int apkCount = 0;
	public int photoCount = 0;
	public int musicCount = 0;
	public int videoCount = 0;

	/**
	 * newPreview、oldPreview 进度条图片，progressText 进度文字，buttonLayout 按钮区域，
	 * dialogLayout 对话框区域，progressLayout 进度条区域，progressStatus 状态显示
	 */
	private ImageView newPreview, oldPreview;
	private ClipDrawable newPreviewClip;
	ClipDrawable oldPreviewClip;
	private Button sendCompleteButton, cancelButton, okButton;
	TextView progressText;
	private LinearLayout dialogLayout;
	LinearLayout buttonLayout;
	private RelativeLayout progressLayout;
	TextView progressStatus;
	StartClientService clientService;
	/**
	 * spaceAdequate 空间是否足够，backButton 返回键
	 */
	private boolean spaceAdequate;
	private ImageButton backButton;
	private TextView rtProgress;
	long totalSize;
	/**
	 * Set by showProgressArea; it decides which confirmation message the back key shows.
	 */
	boolean transferring = false;// 当前是否正在传输
	boolean contactsDone = false, smsDone = false;

	/**
	 * serviceConnection service连接类 messageHandler 接收消息类
	 */
	private ServiceConnection serviceConnection = new TransferServiceConnection2(
			this);
	Handler messageHandler = new TransferMessageHandler(this);

	/**
	 * 功能：显示带确定、取消按钮的提示对话框 参数：resId 消息的资源id
	 */
	protected final void showMessageDialog(int resId) {
		// Both buttons get listeners bound to this activity, so what confirm and cancel do is
		// decided in those listeners, not here.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resId);
		builder.setPositiveButton(R.string.confirm,
				new PositiveButtonListener(this));
		builder.setNegativeButton(R.string.cancel,
				new NegativeButtonListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}

	/** Shows the progress area instead of the dialog: the transfer runs. */
	final void showProgressArea() {
		dialogLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// From here on, back asks with end_transfer instead of end_connect.
		transferring = true;
	}

	/**
	 * 功能：重写手机返回键（[if]正在传输中，[else]未传输）
	 */
	@Override
	public void onBackPressed() {
		if (transferring) {// 正在传输中
			showMessageDialog(R.string.end_transfer);
		} else {// 未传输
			showMessageDialog(R.string.end_connect);
		}
	}

	/**
	 * 功能：onCreate设置，传输状态，取消传输等UI初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_activity);
		// The dialog view lives in a LinearLayout built in code and added with addContentView. It
		// therefore sits above the inflated layout, centered, with its content pushed to the
		// bottom of that container.
		dialogLayout = new LinearLayout(this);
		View dialogContent = getLayoutInflater().inflate(R.layout.dialog, null);
		dialogLayout.addView(dialogContent);
		dialogLayout.setGravity(Gravity.BOTTOM);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		addContentView(dialogLayout, layoutParams);

		newPreview = (ImageView) findViewById(R.id.new_pre);
		progressLayout= (RelativeLayout) findViewById(R.id.rl_progress);
		progressLayout.setVisibility(View.GONE);
		oldPreview = (ImageView) findViewById(R.id.old_pre);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_buttons);
		sendCompleteButton = (Button) findViewById(R.id.btn_send_complete);
		/**
		 * 取得两个进度条图片的ClipDrawable，并设置各按钮的点击监听
		 */
		newPreviewClip = (ClipDrawable) newPreview.getDrawable();
		oldPreviewClip = (ClipDrawable) oldPreview.getDrawable();
		sendCompleteButton.setOnClickListener(new SendCompleteClickListener(
				this));
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton
				.setOnClickListener(new TransferStopClickListener(
						this));
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new TransferPauseClickListener(
				this));
		progressStatus = (TextView) findViewById(R.id.dilog_progress_status);
		progressStatus.setText(R.string.connect_tip);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new TransferEndClickListener(
				this));
		rtProgress = (TextView) findViewById(R.id.rt_progress);
		rtProgress.setVisibility(View.GONE);
		progressText = (TextView) findViewById(R.id.r_progress);
	}

	/**
	 * 功能：解除service绑定并停止service
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity unbinds first and only then asks the service to stop.
		unbindService(serviceConnection);

		stopService(new Intent(this, StartClientService.class));

	}

	/**
	 * 功能：统计页面停留时间
	 */
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * 功能：检查存储空间并绑定service。
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// A missing isAdequate extra counts as not enough space: the ok button is made unclickable
		// and grey, and a toast is shown.
		spaceAdequate = getIntent().getBooleanExtra("isAdequate", false);
		if (!spaceAdequate) {
			okButton.setClickable(false);
			okButton.setTextColor(getResources().getColor(
					R.color.aliyun_gray_tv));
			Toast.makeText(this, R.string.no_space, Toast.LENGTH_SHORT).show();
		}
		MobclickAgent.onResume(this);
		// Binding runs on each resume with BIND_AUTO_CREATE, so the service is created if it is
		// not already running.
		bindService(new Intent(this, StartClientService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

}
