/*
 * Handles search-screen messages about joining a peer. 20481 is ignored. 20485 ends the join and
 * closes the screen with a notice. 0 counts a failed scan and may retry. addressMessage carries an
 * address string to connect to, or a timeout when the string is empty.
 */
package cc.obrevo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cc.obrevo.utils.StartClientService;
import cc.welinkbn.R;

final class SearchMessageHandler extends Handler {
	final SearchActivity activity;

        SearchMessageHandler(SearchActivity activity) {
                this.activity = activity;
        }

	@Override
        public final void handleMessage(Message msg) {
                // Branches are tested in order. If addressMessage equals 20481, 20485 or 0, that
                // earlier branch takes the message.
                if (msg.what == 20481) {
                        return;
                } else if (msg.what == 20485) {
                        activity.joining = false;
                        activity.stopService(new Intent(activity, StartClientService.class));
                        Toast.makeText(activity, R.string.peer_cancel_transfer, Toast.LENGTH_LONG).show();
                        activity.finish();
                } else if (msg.what == 0) {
                        // Retry the search up to three times
                        activity.scanCount++;
                        if (activity.scanCount < 3) {
                                (new SearchRetryThread(activity, this, activity.scanCount)).start();
                        }
                } else if (msg.what == SearchActivity.addressMessage) {
                        String message = (String) msg.obj;
                        // TextUtils.isEmpty treats null and "" alike, so a null address also takes
                        // the timeout path.
                        if (TextUtils.isEmpty(message)) {
                                Toast.makeText(activity, R.string.time_out, Toast.LENGTH_SHORT).show();
                                activity.stopService(new Intent(activity, StartClientService.class));
                                activity.stopScanning();
                                activity.joining = false;
                        } else {
                                // A non-empty string is passed to startClientService as the
                                // address to connect to.
                                SearchActivity.startClientService(activity, message);
                        }
                }
        }
}
