/*
 * Runs the sending side: while the screen is started a timer task runs every 2000 ms, and
 * ScanResultsReceiver keeps only the scan results whose SSID WifiApManager.parseSsid accepts. It
 * drops stale entries from apList, then merges new or renamed ones, refreshing the list adapter
 * that shares apList. While joining is set, NetWorkStatusReceiver shows a progress dialog on
 * CONNECTING and sends message 0 to statusHandler on CONNECTED. A "cn.andou.conn" broadcast then
 * either opens TransferActivity or shows a failure toast. startClientService starts and binds the
 * client service with the paths taken from the launch intent.
 */
package cc.obrevo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.Circle;
import cc.obrevo.utils.StartClientService;
import cc.obrevo.utils.WifiApManager;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class SearchActivity extends BaseDoWifiApActivity {
    
    /**
     * The start intent carries the paths, the chosen hotspot name and its IP; the bind intent
     * carries none of them, so the service gets its data from the start.
     */
    static void startClientService(SearchActivity activity, String apIp) {
        Intent intentClient = new Intent(activity, StartClientService.class);
        intentClient.putParcelableArrayListExtra("sendAllPath", activity.pendingPaths);
        intentClient.putExtra("seleteApName", activity.selectedApName);
        intentClient.putExtra("seleteApIp", apIp);
        activity.startService(intentClient);
        activity.bindService(new Intent(activity, StartClientService.class), activity.clientConnection,
                Context.BIND_AUTO_CREATE);
    }
    
    // Drops entries whose BSSID is missing from the latest scan results.
    static void removeMissingResults(SearchActivity activity, List results) {
        // A copy is walked so apList can be shrunk inside the loop without a
        // ConcurrentModificationException on the iterator.
        List<ScanItem> items = new ArrayList<>();
        items.addAll(activity.apList);
        for (ScanItem item : items) {
            boolean found = false;
            // Every result is checked even after a match; found only records whether any BSSID
            // equalled this item's. Example: apList holding A and B with results holding only B
            // leaves just B, with one refresh for A.
            for (int index = 0; index < results.size(); index++) {
                String bssid = ((ScanResult) results.get(index)).BSSID;
                if (item.bssid.equals(bssid)) {
                    found = true;
                }
            }
            // The list is refreshed once per removed item, and only when resultList exists, since
            // refreshApList uses it.
            if (!found) {
                activity.apList.remove(item);
                if (activity.resultList != null) {
                    activity.refreshApList();
                }
            }
        }
    }
    
    /**
     * Only on API 11 or later with a non-empty key is the password derived from the key and used;
     * an item with an empty key, or any older device, joins as an open network. The boolean comes
     * straight from apManager.
     */
    static boolean connectTo(SearchActivity activity, ScanItem item) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !TextUtils.isEmpty(item.key)
                ? activity.apManager.connectWithKey(item.ssid, item.bssid, WifiApManager.derivePassword(item.key))
                : activity.apManager.connectWithoutKey(item.ssid, item.bssid);
    }
    
    // Adds newly found access points and refreshes entries whose SSID changed.
    static void mergeScanResults(SearchActivity activity, List results) {
        for (int index = 0; index < results.size(); index++) {
            ScanResult result = (ScanResult) results.get(index);
            String ssid = result.SSID;
            String bssid = result.BSSID;
            boolean known = false;
            // Entries are matched by BSSID, because the SSID can change and carries the key and
            // label.
            Iterator iterator = activity.apList.iterator();
            while (iterator.hasNext()) {
                ScanItem item = (ScanItem) iterator.next();
                if (!item.bssid.equals(bssid)) {
                    continue;
                }
                // A renamed entry is re-parsed so key and label follow the new SSID; the search
                // stops at the first entry with this BSSID.
                if (!item.ssid.equals(ssid)) {
                    item.ssid = ssid;
                    // parts[0] is the key and parts[1] the label; parseSsid is not null here when
                    // the results came from ScanResultsReceiver, which dropped SSIDs it returned
                    // null for.
                    String[] parts = WifiApManager.parseSsid(ssid);
                    item.key = parts[0];
                    item.label = parts[1];
                    if (activity.resultList != null) {
                        activity.refreshApList();
                    }
                }
                known = true;
                break;
            }
            // A BSSID not yet in apList becomes a new ScanItem, parsed the same way as a renamed
            // one.
            if (!known) {
                ScanItem item = new ScanItem(activity);
                item.ssid = ssid;
                item.bssid = bssid;
                String[] parts = WifiApManager.parseSsid(ssid);
                item.key = parts[0];
                item.label = parts[1];
                activity.apList.add(item);
                if (activity.resultList != null) {
                    activity.refreshApList();
                }
            }
        }
    }
    
    /**
     * The adapter is built on the first call and shares apList itself, so later calls only need
     * notifyDataSetChanged to show changes to that list; resultList must already be set, which is
     * why callers check it.
     */
    final void refreshApList() {
        if (adapter == null) {
            adapter = new ApListAdapter(this, this, apList);
            resultList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    private ApListAdapter adapter;
    
    public int scanCount = 0;
    
    /**
     * Reads the status bar height through the internal dimen class by reflection; any failure
     * along the way is printed and the height stays 0.
     */
    private int getStatusBarHeight() {
        int height = 0;
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int id = Integer.parseInt(field.get(obj).toString());
            height = getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
    
    /**
     * Holds ScanItem objects; mergeScanResults and removeMissingResults change it in place and the
     * adapter reads the same instance.
     */
    List apList = new ArrayList<>();
    
    @Override
    protected final void registerReceivers() {
        // The null checks keep a second call from registering the same receiver twice.
        if (scanResultsReceiver == null) {
            scanResultsReceiver = new ScanResultsReceiver(this);
            registerReceiver(scanResultsReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
        }
        if (networkStatusReceiver == null) {
            networkStatusReceiver = new NetWorkStatusReceiver(this);
            registerReceiver(networkStatusReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
        }
    }
    
    private ProgressDialog progressDialog;
    
    /**
     * Clears joining and dismisses any showing progress before moving on, then finishes so this
     * screen's onDestroy releases its binding and receivers.
     */
    public final void openTransferActivity(boolean isAdequate) {
        joining = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent i = new Intent(SearchActivity.this, TransferActivity.class);
        i.putExtra("isAdequate", isAdequate);
        startActivity(i);
        finish();
    }
    
    @Override
    protected final void unregisterReceivers() {
        unregisterReceiver(scanResultsReceiver);
        if (networkStatusReceiver != null) {
            unregisterReceiver(networkStatusReceiver);
            // Resetting the field lets a later registerReceivers register a fresh network
            // receiver.
            networkStatusReceiver = null;
        }
        
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        
        overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_connection);
        myPhoneText = (TextView) findViewById(R.id.my_phone_tv);
        
        ringCircle1 = (Circle) findViewById(R.id.circle);
        ringCircle2 = (Circle) findViewById(R.id.circle1);
        ringCircle3 = (Circle) findViewById(R.id.circle2);
        ringCircle4 = (Circle) findViewById(R.id.circle3);
        ringCircle5 = (Circle) findViewById(R.id.circle4);
        // Five rings, radii 70 to 270 in steps of 50.
        ringCircle1.setRadius(this, 70);
        ringCircle2.setRadius(this, 120);
        ringCircle3.setRadius(this, 170);
        ringCircle4.setRadius(this, 220);
        ringCircle5.setRadius(this, 270);
        int statusBarHeight = getStatusBarHeight();
        Circle.setStatusBarHeight(statusBarHeight);
        ViewTreeObserver observer = myPhoneText.getViewTreeObserver();
        // The listener is added before the first draw, so the ring animation only runs when
        // animateRings is true, which is its default.
        if (animateRings) {
            observer.addOnPreDrawListener(new SearchRingAnimListener(this));
        }
        // The thread runs until onDestroy interrupts it.
        searchThread = new SearchColorAnimThread(this);
        searchThread.start();
        findViewById(R.id.search_btn_back).setOnClickListener(new SearchBackClickListener(this));
        
        resultList = (ListView) findViewById(R.id.scan_result_list);
        promptText = (TextView) findViewById(R.id.prompt_tv);
        promptText.setText(getResources().getString(R.string.scan_new_phone));
        // This first call creates the adapter, possibly over an empty apList.
        refreshApList();
        
        joining = false;
    }
    
    @Override
    protected void onDestroy() {
        searchThread.interrupt();
        // The started client runs on; only this screen's binding ends.
        if (clientService != null) {
            unbindService(clientConnection);
        }
        releaseReceivers();
        restoreWifiState();
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // connReceiver is set back to null in onStop, so each resume builds and registers a fresh
        // one, paired with that unregister.
        if (connReceiver == null) {
            connReceiver = new ConnReceiver(this);
            connFilter = new IntentFilter("cn.andou.conn");
        }
        registerReceiver(connReceiver, connFilter);
        MobclickAgent.onResume(this);
        Intent intent = getIntent();
        // Re-read on every resume; it is null when the launching intent had no sendAllPath extra.
        pendingPaths = intent.getParcelableArrayListExtra("sendAllPath");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        scanTimer = new Timer();
        // A new Timer is created on each start and cancelled on stop. The first scan task runs at
        // once, then every 2000 ms.
        scanTimer.schedule(new SearchScanTask(this), new Date(), 2000L);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // onStart schedules a new timer, so this one's scans end here.
        scanTimer.cancel();
        if (connReceiver != null) {
            unregisterReceiver(connReceiver);
            connReceiver = null;
        }
    }
    
    private ConnReceiver        connReceiver;
    private IntentFilter        connFilter;
    
    private TextView            promptText;
    Timer                       scanTimer;
    
    static int                  addressMessage      = 1;
    
    private ScanResultsReceiver scanResultsReceiver;
    Thread                      searchThread;
    ListView                    resultList;
    StartClientService          clientService;
    /**
     * Kept in a field because unbindService needs the same object that bindService got.
     */
    ServiceConnection           clientConnection    = new SearchClientConnection(this);
    
    /**
     * Gets message 0 from NetWorkStatusReceiver once a join completes.
     */
    Handler                     statusHandler       = new SearchMessageHandler(this);
    private NetWorkStatusReceiver networkStatusReceiver;
    
    ArrayList                   pendingPaths;
    TextView                    myPhoneText;
    Circle                      ringCircle1;
    Circle                      ringCircle2;
    Circle                      ringCircle3;
    Circle                      ringCircle4;
    Circle                      ringCircle5;
    
    protected boolean           animateRings        = true;
    
    String                      selectedApName;
    
    // set by a tap on a hotspot, cleared once it is joined or given up
    boolean                     joining;
    
    /**
     * One dialog is made and reused; each call replaces its message and shows it again.
     */
    final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }
    
    // After a failed join: no more scans, and the progress goes.
    final void stopScanning() {
        // A cancelled Timer takes no new tasks, so scanning restarts only when onStart builds a
        // new one; cancelling here and again in onStop is harmless.
        scanTimer.cancel();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static class ConnReceiver extends BroadcastReceiver {

        final SearchActivity activity;

        public ConnReceiver(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing isconn extra reads as false and so counts as a failure, giving the toast.
            boolean isConn = intent.getBooleanExtra("isconn", false);
            boolean isAdequate = intent.getBooleanExtra("isAdequate", false);
            if (isConn) {
                activity.openTransferActivity(isAdequate);
            } else {
                Toast.makeText(activity, R.string.client_connection_failure, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public static class NetWorkStatusReceiver extends BroadcastReceiver {

        final SearchActivity activity;

        public NetWorkStatusReceiver(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only CONNECTING and CONNECTED matter, and only while joining; clearing joining after
            // CONNECTED keeps a later reconnect from sending message 0 again.
            NetworkInfo.State state = netWorkInfo.getState();
            if (state == NetworkInfo.State.CONNECTING) {
                if (activity.joining) {
                    activity.showProgress(activity.getResources().getString(R.string.joining));
                }
            } else if (state == NetworkInfo.State.CONNECTED) {
                if (activity.joining) {
                    activity.statusHandler.sendEmptyMessage(0);
                    activity.joining = false;
                }
            }
        }
    }

    /**
     * Keeps the scan results that are receivers' hotspots and updates the list with them.
     */
    public static class ScanResultsReceiver extends BroadcastReceiver {

        final SearchActivity activity;

        public ScanResultsReceiver(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The application context is used to get the WifiManager rather than the activity.
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List results = new ArrayList();
            for (ScanResult result : wifiManager.getScanResults()) {
                // Only SSIDs for which parseSsid returns non-null are kept.
                if (result.SSID != null && WifiApManager.parseSsid(result.SSID) != null) {
                    results.add(result);
                }
            }
            // Stale entries are removed before the merge, so the list ends up matching this
            // filtered scan.
            SearchActivity.removeMissingResults(activity, results);
            SearchActivity.mergeScanResults(activity, results);
        }
    }
}
