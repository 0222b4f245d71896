/*
 * ServiceConnection for ReceiveActivity. On connect it stores the StartServerService taken from
 * the local binder and gives it activity.handler. On disconnect it clears serverService.
 */
package cc.obrevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.obrevo.utils.StartServerService;

/**
 * ReceiveActivity's link to the receiving service: the service reports to the screen's handler.
 */
final class ReceiveServiceConnection implements ServiceConnection {
	final ReceiveActivity activity;

	ReceiveServiceConnection(ReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds only because the bound binder is StartServerService's in-process
		// LocalBinder.
		activity.serverService = ((StartServerService.LocalBinder) service).getService();
		activity.serverService.setHandler(activity.handler);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serverService = null;
	}
}
