/*
 * Starts receiving on RTransferActivity when message 0 arrives. It starts a StartupWorkerRunnable
 * thread, fills the list from pendingItems if there are any, and on the first such message starts
 * an import. The import checks for the contacts file first, then the message file, and otherwise
 * goes straight to the finish screen. hasContacts and hasSms record which path was taken.
 */
package cc.obrevo;

import android.os.Handler;
import android.os.Message;

import cc.obrevo.contacts.ContactImporter;
import cc.obrevo.sms.SmsCounter;
import cc.obrevo.utils.TransferListUtils;
import cc.welinkbn.R;

final class RTransferStartHandler extends Handler {

	final RTransferActivity activity;

	RTransferStartHandler(RTransferActivity activity) {
	    this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 0:
                        // The worker thread starts before the list and import steps, so it runs at
                        // the same time as them.
                        new Thread(new StartupWorkerRunnable(this)).start();
                        // A null list and an empty list both skip populate.
                        if ((activity.pendingItems != null) && (activity.pendingItems.size() > 0)) {
                                TransferListUtils.populate(activity.pendingItems, activity);
                        }
                        if (activity.firstRun) {
                                // firstRun is cleared before the import starts, so a repeated
                                // message 0 restarts the worker and the list but never a second
                                // import.
                                activity.firstRun = false;
                                // Import contacts first, then messages, then show the finish screen
                                if (activity.dataFile.exists()) {
                                        new ContactImporter(activity);
                                        activity.hasContacts = true;
                                        activity.statusText.setText(R.string.import_contacts);
                                } else if (activity.messageFile.exists()) {
                                        new SmsCounter(activity);
                                        activity.hasContacts = false;
                                        activity.hasSms = true;
                                        activity.statusText.setText(R.string.import_sms);
                                } else {
                                        // With neither file present, hasSms is cleared and the
                                        // finish screen opens at once, and hasContacts keeps its
                                        // old value.
                                        activity.hasSms = false;
                                        activity.openFinishScreen();
                                }
                        }
                        break;
                default:
                        break;
                }
        }
}
