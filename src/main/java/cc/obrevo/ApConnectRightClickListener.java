package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class ApConnectRightClickListener implements View.OnClickListener {
	final ApListAdapter adapter;
        private final ApItem item;

	ApConnectRightClickListener(ApListAdapter apListAdapter, ApItem apItem) {
                adapter = apListAdapter;
                item = apItem;
        }

	/**
	 * Same steps as the left column: dialog, stop scanTimer, record the name, then access$400,
	 * with connectInProgress set last.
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
