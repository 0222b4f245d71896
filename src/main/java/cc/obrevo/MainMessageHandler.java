/*
 * Handles messages for the main screen. Only what 0x6f acts: it shows a short toast saying the SD
 * card is disabled and finishes the activity.
 */
package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cc.welinkbn.R;

final class MainMessageHandler extends Handler {
	final MainActivity activity;

        MainMessageHandler(MainActivity activity) {
                this.activity = activity;
        }

	@Override
        public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
		// SD card not usable: notify and close
		case 0x6f:
                        Toast.makeText(activity, R.string.sdcard_disabled, Toast.LENGTH_SHORT).show();
                        activity.finish();
                // Any other what value lands here and is ignored.
                default:
                        break;
                }
        }
}
