package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class ApConnectLeftClickListener implements View.OnClickListener {
	final ApListAdapter adapter;
        private final ScanItem item;

	ApConnectLeftClickListener(ApListAdapter apListAdapter, ScanItem apItem) {
                adapter = apListAdapter;
                item = apItem;
        }

	/**
	 * Shows the connecting dialog and stops scanTimer before connecting. selectedApName is set
	 * before connectTo runs, and joining is set after it.
	 */
	@Override
	public final void onClick(View v) {
                adapter.activity.showProgress(adapter.activity.getResources().getString(R.string.connecting));
                adapter.activity.scanTimer.cancel();
                adapter.activity.selectedApName = item.label;
                SearchActivity.connectTo(adapter.activity, item);
                adapter.activity.joining = true;
        }
}
