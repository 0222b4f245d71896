/*
 * Opens the installer for one row's archive and records that row's position on the activity. The
 * position is fixed when the listener is made, so each bound row needs its own listener.
 */
package cc.obrevo.show.receive;

import android.view.View;

/**
 * The install button of a row: opens the installer and remembers the row.
 */
final class ApkInstallClickListener implements View.OnClickListener {
	final ApkListAdapter adapter;
	final int position;

	ApkInstallClickListener(ApkListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		ApkInfo info = (ApkInfo) adapter.items.get(position);
		// Stored on the activity before the installer starts.
		adapter.activity.selectedIndex = position;
		ApkListActivity.openApkFile(adapter.activity, info.path);
	}
}
