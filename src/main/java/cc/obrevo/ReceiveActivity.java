/*
 * Runs the receiving side: it turns on this device's Wi-Fi hotspot, follows the hotspot's state
 * through a broadcast receiver and shows that state on screen. registerReceivers hooks
 * ApStatusReceiver to hotspot state changes before asking apManager to enable the hotspot. The
 * receiver reads the state from apManager, not from the broadcast, and then posts ApReadyRunnable,
 * sends message 208 to the shared handler, or sets the status text. The server service is started
 * and bound through one ServiceConnection.
 */
package cc.obrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.utils.StartServerService;
import cc.obrevo.utils.SystemHelper;
import cc.obrevo.utils.WifiApState;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

public class ReceiveActivity extends BaseDoWifiApActivity implements View.OnClickListener {
    
    TextView apStateText;
    ImageView successAnim;
    /**
     * Null until startConnectingAnim runs, which is why onPause checks it before stopping.
     */
    AnimationDrawable connectingAnima;
    TextView caption;
    
    /**
     * One handler per activity, used by the animation, back and finish runnables and by
     * ApStatusReceiver, which sends it message 208.
     */
    Handler             handler = new ReceiveMessageHandler(this);
    private ApStatusReceiver apStatusReceiver;
    
    static void startConnectingAnim(ReceiveActivity activity) {
        activity.successAnim.setBackgroundResource(R.anim.create_connecting_anim);
        // The cast holds only while create_connecting_anim is an animation-list drawable;
        // getBackground returns the drawable just set.
        activity.connectingAnima = (AnimationDrawable) activity.successAnim.getBackground();
        activity.handler.post(new ConnectingAnimRunnable(activity));
        activity.caption.setVisibility(View.VISIBLE);
    }
    
    /**
     * The service is both started and bound, so it keeps running after this activity unbinds on
     * destroy, until it is stopped.
     */
    static void startServerService(ReceiveActivity activity) {
        activity.startService(new Intent(activity, StartServerService.class));
        activity.bindService(new Intent(activity, StartServerService.class), activity.serverConnection,
                Context.BIND_AUTO_CREATE);
    }
    
    @Override
    protected final void registerReceivers() {
        // The receiver is registered before the hotspot is enabled, so the state changes caused by
        // enabling it reach the receiver.
        apStatusReceiver = new ApStatusReceiver(this);
        registerReceiver(apStatusReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        apManager.setWifiApEnabled(true);
    }
    
    @Override
    protected final void unregisterReceivers() {
        unregisterReceiver(apStatusReceiver);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The runnable runs 100 ms after the screen has started finishing, and the transition call
        // makes the closing use in_left_right and out_left_right.
        handler.postDelayed(new ReceiveBackRunnable(this), 100);
        overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            finish();
            handler.postDelayed(new ReceiveFinishRunnable(this), 100);
            overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
            break;
        default:
            break;
        }
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.great_group);
        greatTitle = (TextView) findViewById(R.id.great_title);
        backBtn = (ImageButton) findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        
        apStateText = (TextView) findViewById(R.id.ap_state);
        apStateText.setText(R.string.receive_prepare);
        successAnim = (ImageView) findViewById(R.id.create_success_anim);
        caption = (TextView) findViewById(R.id.bump_iv_caption);
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The started server runs on; only this screen's binding ends.
        if (serverService != null) {
            unbindService(serverConnection);
        }
    }
    
    @Override
    protected void onPause() {

        super.onPause();
        if (null != connectingAnima) {
            connectingAnima.stop();
        }
        MobclickAgent.onPause(this);
 
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
    }
    
    boolean             spaceAdequate;
    StartServerService  serverService;
    /**
     * Kept in a field because unbindService must get the same object that bindService got.
     */
    ServiceConnection   serverConnection = new ReceiveServiceConnection(this);
    private ImageButton backBtn;
    private TextView    greatTitle;

    public static class ApStatusReceiver extends BroadcastReceiver {

        final ReceiveActivity activity;

        public ApStatusReceiver(ReceiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {            
            // Reads both the created flag and the live state; when the hotspot is not created,
            // only an ENABLED state acts, and every other state returns without touching the UI.
            boolean ifAPCreated = SystemHelper.isApCreated(activity);
            WifiApState state = activity.apManager.getWifiApState();
            if (!ifAPCreated) {
                if (state == WifiApState.WIFI_AP_STATE_ENABLED) {
                    activity.handler.post(new ApReadyRunnable(this));
                }
                return;
            } 
            // Once the hotspot is created, ENABLED hands over to the handler with 208, FAILED and
            // ENABLING set status text, and other states change nothing.
            switch (state) {
            case WIFI_AP_STATE_ENABLED:
                activity.handler.sendEmptyMessage(208);
                break;
            case WIFI_AP_STATE_FAILED:
                // Setting text directly is allowed here because a receiver registered without a
                // handler gets onReceive on the main thread.
                activity.apStateText.setText(R.string.receive_creat_error);
                break;
            case WIFI_AP_STATE_ENABLING:
                activity.apStateText.setText(R.string.creating);
                break;
            default:
                break;
            }

        }
    }
}
