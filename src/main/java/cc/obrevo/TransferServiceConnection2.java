/*
 * ServiceConnection for TransferActivity. On connect it stores StartClientService from the local
 * binder and points its reports at messageHandler. On disconnect clientService is cleared.
 */
package cc.obrevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.obrevo.utils.StartClientService;

/**
 * TransferActivity's link to the sending service: the service reports to messageHandler.
 */
final class TransferServiceConnection2 implements ServiceConnection {
	final TransferActivity activity;

	TransferServiceConnection2(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// PositiveButtonListener calls clientService directly, and the field stays null until this
		// runs.
		activity.clientService = ((StartClientService.LocalBinder) service).getService();
		activity.clientService.setHandler(activity.messageHandler);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.clientService = null;
	}
}
