/*
 * Runnable that starts ReceiveActivity's connectingAnima when the handler it is posted to runs it.
 */
package cc.obrevo;

/**
 * Starts the waiting animation of the receive screen.
 */
final class ConnectingAnimRunnable implements Runnable {
	final ReceiveActivity activity;

	ConnectingAnimRunnable(ReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.connectingAnima.start();
	}
}
