/*
 * Closes the video activity on click, with the same left-to-right exit animation RvideoActivity
 * uses for the back key.
 */
package cc.obrevo.show.receive;

import android.view.View;

import cc.welinkbn.R;

final class VideoBackClickListener implements android.view.View.OnClickListener {

    final RvideoActivity activity;

    VideoBackClickListener(RvideoActivity videoactivity)
    {
        activity = videoactivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
        activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
    }
}
