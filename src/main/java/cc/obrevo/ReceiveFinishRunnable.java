/*
 * Subclass that adds nothing, so it runs exactly ReceiveBackRunnable's run.
 */
package cc.obrevo;

/**
 * After the back button on the receive screen: the same as after Back, stops the server and the hotspot.
 */
final class ReceiveFinishRunnable extends ReceiveBackRunnable {
	ReceiveFinishRunnable(ReceiveActivity activity) {
		super(activity);
	}
}
