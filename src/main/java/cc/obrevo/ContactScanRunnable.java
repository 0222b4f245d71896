/*
 * Runnable for Client_Finish_Activity that starts a ContactCounter and an SmsCounter2, each with a
 * null handler.
 */
package cc.obrevo;

import cc.obrevo.contacts.ContactCounter;
import cc.obrevo.sms.SmsCounter2;

/**
 * Counts the phone's contacts and messages again for the sender's finish screen.
 */
final class ContactScanRunnable implements Runnable {
	final Client_Finish_Activity activity;

	ContactScanRunnable(Client_Finish_Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// With a null handler, ContactCounter rewrites its file and count but sends no message.
		new ContactCounter(activity, null);
		new SmsCounter2(activity, null);
	}
}
