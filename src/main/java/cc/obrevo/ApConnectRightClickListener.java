package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class ApConnectRightClickListener implements View.OnClickListener {
	final ApListAdapter adapter;
        private final ScanItem item;

	ApConnectRightClickListener(ApListAdapter apListAdapter, ScanItem apItem) {
                adapter = apListAdapter;
                item = apItem;
        }

	/**
	 * Same steps as the left column: dialog, stop scanTimer, record the name, then connectTo,
	 * with joining set last.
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
