/*
 * Closes the search screen on a back click. The left-to-right animation is set right after finish,
 * so it applies to this exit.
 */
package cc.obrevo;

import android.view.View;

import cc.welinkbn.R;

final class SearchBackClickListener implements View.OnClickListener {
	final SearchActivity activity;

        SearchBackClickListener(SearchActivity activity) {
                this.activity = activity;
        }

	@Override
        public final void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
        }
}
