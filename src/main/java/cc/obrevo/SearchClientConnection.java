/*
 * ServiceConnection for SearchActivity. On connect it takes StartClientService from the local
 * binder and hands it statusHandler. On disconnect clientService becomes null again.
 */
package cc.obrevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.obrevo.utils.StartClientService;

/**
 * SearchActivity's link to the sending service: the service reports to statusHandler.
 */
final class SearchClientConnection implements ServiceConnection {
	final SearchActivity activity;

	SearchClientConnection(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// clientService stays null until this runs, so it cannot be used straight after
		// bindService.
		activity.clientService = ((StartClientService.LocalBinder) service).getService();
		activity.clientService.setHandler(activity.statusHandler);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.clientService = null;
	}
}
