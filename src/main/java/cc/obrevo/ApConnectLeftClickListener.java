package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class ApConnectLeftClickListener implements View.OnClickListener {
	final ApListAdapter adapter;
        private final ApItem item;

	ApConnectLeftClickListener(ApListAdapter apListAdapter, ApItem apItem) {
                adapter = apListAdapter;
                item = apItem;
        }

	/**
	 * Shows the connecting dialog and stops scanTimer before connecting. selectedApName is set
	 * before access$400 runs, and connectInProgress is set after it.
	 */
	@Override
	public final void onClick(View v) {
                adapter.activity.showMessageDialog(adapter.activity.getResources().getString(R.string.connecting));
                adapter.activity.scanTimer.cancel();
                adapter.activity.selectedApName = item.name;
                SearchActivity.access$400(adapter.activity, item);
                adapter.activity.connectInProgress = true;
        }
}
