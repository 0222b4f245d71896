/*
 * Runs the sending side on a worker thread. It sums the file sizes and connects to the receiver on
 * Constants.PORT, sends the total and broadcasts the receiver's room answer. It then waits for
 * confirmTransfer or cancelTransfer, and streams each file as a header followed by length-prefixed
 * chunks, ending with 0, or -1 if cancelled. Progress and results go as messages to the handler
 * set through the bound binder, and none are sent after cancelling.
 */
package cc.obrevo.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Sending side of the transfer: connects to the receiver's StartServerService, then sends the chosen
 * files once the user has pressed OK (wire format: see StartServerService).
 */
public class StartClientService extends Service implements Runnable {

	public class LocalBinder extends Binder {
		/**
		 * Lets a bound activity call setHandler, confirmTransfer and cancelTransfer on this
		 * service.
		 */
		public StartClientService getService() {
			return StartClientService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	/**
	 * Written from the UI side and read by the worker, hence volatile, like the two flags.
	 */
	private volatile Handler handler;
	private volatile boolean confirmed, cancelled;
	private ArrayList<FileObject> files;
	private String address;
	private Thread worker;

	private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopSelf();
		}
	};

	/** Messages go to the handler set last. */
	public void setHandler(Handler h) {
		handler = h;
	}

	/** The user pressed OK: the files go out. */
	public void confirmTransfer() {
		confirmed = true;
	}

	/** Tells the receiver that the sender ends; nothing more is reported. */
	public void cancelTransfer() {
		cancelled = true;
	}

	private void send(Message msg) {
		Handler h = handler;
		// Once cancelled, nothing more reaches the handler.
		if (h != null && !cancelled) {
			h.sendMessage(msg);
		}
	}

	private void broadcast(boolean connected, boolean room) {
		// A failed connection broadcasts false for both extras; a connection broadcasts true with
		// the receiver's answer on room.
		Intent intent = new Intent("cn.andou.conn");
		intent.putExtra("isconn", connected);
		intent.putExtra("isAdequate", room);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The stop broadcast ends the service, and onDestroy then cancels the worker.
		registerReceiver(stopReceiver, new IntentFilter("com.andou.stopClient"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start with an intent launches the worker; later starts are ignored.
		if (worker == null && intent != null) {
			files = intent.getParcelableArrayListExtra("sendAllPath");
			address = intent.getStringExtra("seleteApIp");
			worker = new Thread(this);
			worker.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		cancelTransfer();
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		boolean connected = false, answered = false;
		long total = 0, sent = 0;
		// Sizes are summed before connecting; a missing file counts as 0 bytes.
		for (FileObject file : files) {
			total += new File(file.path).length();
		}
		try {
			// Gives up after 5 seconds, which broadcasts false, false.
			socket.connect(new InetSocketAddress(address, Constants.PORT), 5000);
			connected = true;
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// The receiver answers the total with one boolean, read next.
			out.writeLong(total);
			out.flush();
			boolean room = in.readBoolean();
			broadcast(true, room);
			answered = true;
			// wait for OK or cancel, watching whether the receiver ends meanwhile
			socket.setSoTimeout(200);
			// Polls every 200 ms; a byte from the receiver is ignored, while -1 means it closed
			// the connection and is treated as an IOException.
			while (!confirmed && !cancelled) {
				try {
					if (in.read() < 0) {
						throw new EOFException();
					}
				} catch (SocketTimeoutException e) {
					// nothing yet
				}
			}
			// No timeout while sending, so the writes and the final answer block until done.
			socket.setSoTimeout(0);
			byte[] buffer = new byte[8192];
			int percent = -1;
			for (int i = 0; i < files.size() && !cancelled; i++) {
				FileObject item = files.get(i);
				File file = new File(item.path);
				Message msg = Message.obtain(null, 20483);
				Bundle data = new Bundle();
				data.putString("nickname", item.name);
				data.putInt("type", item.type);
				msg.setData(data);
				// Message 20483 goes out before each file, with its name and kind.
				send(msg);
				// Each file's header is its kind as an int, its name as UTF and its length as a
				// long.
				out.writeInt(item.type);
				// installed apps all have archives named alike, so an app goes by its label
				out.writeUTF(item.type == 12291 ? item.name + ".apk" : file.getName());
				// The chunks follow, each an int length and that many bytes, until the file ends
				// or the transfer is cancelled.
				out.writeLong(file.length());
				FileInputStream fileIn = new FileInputStream(file);
				try {
					int length;
					while (!cancelled && (length = fileIn.read(buffer)) > 0) {
						out.writeInt(length);
						out.write(buffer, 0, length);
						sent += length;
						// With a total of 2,000,000, 8192 bytes sent gives 0 and 1,000,000 gives
						// 50; a total of 0 counts as 100.
						int now = total > 0 ? (int) (sent * 100 / total) : 100;
						// Message 20482 is sent only when the percent changes, so at most 101 are
						// sent over a transfer.
						if (now != percent) {
							percent = now;
							send(Message.obtain(null, 20482, now));
						}
					}
				} finally {
					fileIn.close();
				}
			}
			// 0 ends a completed stream and -1 a cancelled one; cancelling mid-file stops that
			// file's chunks first.
			out.writeInt(cancelled ? -1 : 0);
			out.flush();
			if (!cancelled) {
				// the receiver answers once it has written everything
				in.readBoolean();
				// Message 20484 carries the total bytes sent.
				send(Message.obtain(null, 20484, sent));
			}
		} catch (IOException e) {
			// Failing before connecting broadcasts false, false; failing after it sends 20485
			// before the room answer and 20488 after it.
			if (!connected) {
				broadcast(false, false);
			} else {
				// the receiver ended: before its answer the search screen hears, after it the transfer screen
				send(Message.obtain(null, answered ? 20488 : 20485));
			}
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
