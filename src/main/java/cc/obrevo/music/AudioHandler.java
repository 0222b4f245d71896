/*
 * Closes the music picker's loading dialog whenever any message arrives, whatever its code.
 */
package cc.obrevo.music;

import android.os.Handler;
import android.os.Message;

/**
 * The music picker's handler: a message closes its loading dialog.
 */
final class AudioHandler extends Handler {
	private final AudioActivity activity;

	AudioHandler(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AudioActivity.dismissProgress(activity);
	}
}
