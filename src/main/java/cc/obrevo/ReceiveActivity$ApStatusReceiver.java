package cc.obrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.obrevo.utils.SystemHelper;
import cc.obrevo.utils.WifiApState;
import cc.welinkbn.R;

public class ReceiveActivity$ApStatusReceiver extends BroadcastReceiver {
    
    final ReceiveActivity activity;
    
    public ReceiveActivity$ApStatusReceiver(ReceiveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {            
        // The broadcast's own extras are ignored; both values are read again on every state
        // change.
        boolean ifAPCreated = SystemHelper.isApCreated(activity);
        WifiApState state = activity.apManager.getWifiApState();
        // Before SystemHelper reports the hotspot as created, only the enabled state is acted on
        // and every other state is ignored.
        if (!ifAPCreated) {
            if (state == WifiApState.WIFI_AP_STATE_ENABLED) {
                activity.handler.post(new ApReadyRunnable(this));
            }
            return;
        } 
        switch (state) {
        case WIFI_AP_STATE_ENABLED:
            // Message 208 is left to the activity's handler to act on.
            activity.handler.sendEmptyMessage(208);
            break;
        case WIFI_AP_STATE_FAILED:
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
