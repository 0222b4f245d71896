package cc.obrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import cc.welinkbn.R;

public class SearchActivity$NetWorkStatusReceiver extends BroadcastReceiver {
    
    final SearchActivity activity;
    
    public SearchActivity$NetWorkStatusReceiver(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // STATE_CHANGE broadcasts carry the network info extra, so it is read without a null
        // check.
        NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        NetworkInfo.State state = netWorkInfo.getState();
        if (state == NetworkInfo.State.CONNECTING) {
            String message = "==================正在加入。。。===========" + activity.joining;
            // Progress is shown only while a join started here is in progress, not for unrelated
            // connection changes.
            if (activity.joining) {
                activity.showProgress(activity.getResources().getString(R.string.joining));
            }
        } else if (state == NetworkInfo.State.CONNECTED) {
            if (activity.joining) {
                activity.statusHandler.sendEmptyMessage(0);
                // Cleared after sending so that repeated CONNECTED broadcasts send message 0 only
                // once per join.
                activity.joining = false;
            }
        }
    }
}
