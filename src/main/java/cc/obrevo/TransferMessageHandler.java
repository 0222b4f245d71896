/*
 * Updates the sending screen from messages. 20483 counts each item as it starts and shows its
 * name. 20482 shows the percentage on a drawable level and a label. 20484 opens the finish screen
 * with the counts. 20488 stops the client service and closes. The counters and flags live on the
 * activity and are read only when 20484 builds the intent, so they build up across 20483 messages
 * first.
 */
package cc.obrevo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cc.welinkbn.R;

final class TransferMessageHandler extends Handler {
	final TransferActivity activity;
        TransferMessageHandler(TransferActivity activity) {
                this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
                switch (msg.what) {
                        case 20483:
                                // The bundle must hold "nickname" and an Integer "type". A missing
                                // type gives null, and unboxing it to int throws
                                // NullPointerException.
                                String currentName = (String) msg.getData().get("nickname");
                                int dataType = (Integer) msg.getData().get("type");
                                // Type codes 12291, 12292, 12294 and 12293 raise apkCount,
                                // photoCount, musicCount and videoCount. A code that matches none
                                // still updates the status text.
                                if (dataType == 12291) {
                                        activity.apkCount++;
                                }
                                if (dataType == 12292) {
                                        activity.photoCount++;
                                }
                                if (dataType == 12294) {
                                        activity.musicCount++;
                                }
                                if (dataType == 12293) {
                                        activity.videoCount++;
                                }

                                // 12289 and 12290 only set flags, so repeated contacts or message
                                // items are recorded once.
                                if (dataType == 12289) {
                                        activity.contactsDone = true;
                                }
                                if (dataType == 12290) {
                                        activity.smsDone = true;
                                }
                                // The status shows the sending string followed directly by the
                                // item name, with no space added.
                                activity.progressStatus.setText((new StringBuilder(String
                                                .valueOf(activity.getResources().getString(R.string.sending))))
                                                .append(currentName).toString());
                                break;
                        case 20482:
                                // The progress area is shown on every update, not only the first.
                                activity.showProgressArea();
                                int percentage = ((Integer) msg.obj).intValue();
                                // Drawable levels run from 0 to 10000, so the percentage is scaled
                                // by 100; 37 percent gives level 3700.
                                activity.oldPreviewClip.setLevel(percentage * 100);
                                activity.progressText.setText((new StringBuilder(String.valueOf(activity.getResources()
                                                .getString(R.string.transfer_progress))))
                                                .append(percentage).append("%").toString());
                                break;

                        case 20484:
                                // While connectionAlive is false the message is dropped and the
                                // screen stays.
                                if (activity.connectionAlive) {
                                        // msg.obj must hold a Long, the total size passed on as
                                        // totalLens.
                                        activity.totalSize = (Long) msg.obj;
                                        // transferring is cleared first, so an end click before
                                        // the screen closes would offer end_connect.
                                        activity.transferring = false;
                                        Intent intent = new Intent(activity, Client_Finish_Activity.class);
                                        intent.putExtra("totalLens", activity.totalSize);

                                        intent.putExtra("apkCount", activity.apkCount);
                                        intent.putExtra("photoCount", activity.photoCount);
                                        intent.putExtra("musicCount", activity.musicCount);
                                        intent.putExtra("videoCount", activity.videoCount);
                                        intent.putExtra("hasm", activity.smsDone);
                                        intent.putExtra("hasc", activity.contactsDone);
                                        activity.startActivity(intent);
                                        activity.finish();
                                        // Set right after finish, so the right-to-left pair
                                        // applies to this switch.
                                        activity.overridePendingTransition(R.anim.in_right_left,
                                                        R.anim.out_right_left);
                                }
                                break;
                        case 20488:
                                // The null check lets this close the screen even when
                                // clientService was never set.
                                if (activity.clientService != null) {
                                        activity.clientService.stopSelf();
                                }
                                activity.finish();
                                activity.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                                break;
                }
        }
}
