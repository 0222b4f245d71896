/*
 * Handler for ShareContentActivity. Messages 1 and 2 hide the loading state of the contacts or
 * messages row and make the activity that row's click listener.
 */
package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Hears the contacts and messages counters of the choosing screen: a loaded kind's row can be tapped.
 */
final class ShareContentHandler extends Handler {
	private final ShareContentActivity activity;

	ShareContentHandler(ShareContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 6 and 7 (a row chosen or cleared) need nothing more than the row already shows
		switch (msg.what) {
		case 1:// contacts loaded
			activity.contactsState.setVisibility(View.GONE);
			// The row gets its click listener only here, so it cannot be tapped until loading
			// ends.
			activity.contactsLayout.setOnClickListener(activity);
			break;
		case 2:// messages loaded
			activity.smsState.setVisibility(View.GONE);
			activity.smsLayout.setOnClickListener(activity);
			break;
		default:
			break;
		}
	}
}
