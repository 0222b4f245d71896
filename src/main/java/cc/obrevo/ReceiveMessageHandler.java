/*
 * Handles messages on the receive screen. 1221 carries a Boolean for free space and moves on to
 * RTransferActivity. 1226 only finishes the screen. 0xd0 means the access point is up: it starts
 * the connecting animation, writes a status line and starts the server service.
 */
package cc.obrevo;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import cc.welinkbn.R;

final class ReceiveMessageHandler extends Handler {
	final ReceiveActivity activity;

        ReceiveMessageHandler(ReceiveActivity activity) {
                this.activity = activity;
        }

	@Override
        public final void handleMessage(Message msg) {
                // Message 1221 hands spaceAdequate to RTransferActivity as "isAdequate". This
                // screen then finishes, so Back does not return to it.
                if (msg.what == 1221) {
                        // msg.obj must hold a Boolean for this cast.
                        activity.spaceAdequate = (Boolean) msg.obj;
                        Intent intent = new Intent(activity, RTransferActivity.class);
                        intent.putExtra("isAdequate", activity.spaceAdequate);
                        activity.startActivity(intent);
                        activity.finish();
                }else if(msg.what == 1226){
                        activity.finish();
                }

                // Access point created: show the device maker highlighted in the status text
                if (msg.what == 0xd0) {
                        ReceiveActivity.startConnectingAnim(activity);

                        String created = activity.getResources().getString(R.string.receive_creat_success);
                        // All spaces are removed, so a maker reported as "Ab Cd" shows as "AbCd".
                        String maker = Build.MANUFACTURER.replace(" ", "");
                        String waiting = activity.getResources().getString(R.string.wait_data);
                        // Html.fromHtml turns the font tag into a green span around the maker. The
                        // three parts are joined with no spaces added.
                        activity.apStateText.setText(Html.fromHtml((new StringBuilder(String.valueOf(created)))
                                        .append("<font color=\"#4ba900\">").append(maker).append("</font>").append(waiting)
                                        .toString()));
                        // The server service starts only after the status text is set.
                        ReceiveActivity.startServerService(activity);
                }
        }
}
