package cc.obrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cc.welinkbn.R;

public class SearchActivity$ConnReceiver extends BroadcastReceiver {
    
    final SearchActivity activity;
    
    public SearchActivity$ConnReceiver(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both flags default to false when the sender omits them.
        boolean isConn = intent.getBooleanExtra("isconn", false);
        boolean isAdequate = intent.getBooleanExtra("isAdequate", false);
        // On success this screen hands over to the transfer screen. On failure it shows a toast
        // and keeps this screen open.
        if (isConn) {
            activity.openTransferActivity(isAdequate);
        } else {
            Toast.makeText(activity, R.string.client_connection_failure, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
