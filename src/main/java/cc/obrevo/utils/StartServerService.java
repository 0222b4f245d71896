/*
 * Runs a one-connection TCP receiver inside a service that can be started or bound. onStartCommand
 * binds the server socket and runs run on a new thread. That thread accepts one sender, answers
 * the space check, writes each announced file through target, and reports progress to the handler
 * set through the LocalBinder. The handler, the stopping flag and the client socket are shared
 * between that thread and the main thread, hence volatile. onDestroy sets stopping before closing
 * the sockets, so the IOException the close raises in run reaches no handler.
 */
package cc.obrevo.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Receiving side of the transfer: a TCP server on Constants.PORT that writes each received file to
 * the folder of its kind. Wire format (DataInput/OutputStream): the sender's total size; the answer
 * whether there is room; then per file an int type, name, size and chunks (int length, bytes); an int
 * 0 ends (answered by true), an int -1 in place of a type or chunk length cancels.
 */
public class StartServerService extends Service implements Runnable {

	/**
	 * Bound clients use getService to reach the instance and call setHandler on it.
	 */
	public class LocalBinder extends Binder {
		public StartServerService getService() {
			return StartServerService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private volatile Handler handler;
	private volatile boolean stopping;
	private ServerSocket serverSocket;
	/**
	 * Set by the server thread when a sender connects and closed from the main thread by
	 * onDestroy, which ends a read blocked in run.
	 */
	private volatile Socket socket;

	private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// stopSelf ends the started state; the service is destroyed once no client stays bound
			// either.
			stopSelf();
		}
	};

	/** Messages go to the handler set last. */
	public void setHandler(Handler h) {
		handler = h;
	}

	private void send(int what, Object obj) {
		Handler h = handler;
		if (h != null && !stopping) {
			h.obtainMessage(what, obj).sendToTarget();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(stopReceiver, new IntentFilter("com.andou.stopServer"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated starts while a server exists open no second socket and no second thread.
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket();
				serverSocket.setReuseAddress(true);
				serverSocket.bind(new InetSocketAddress(Constants.PORT));
				new Thread(this).start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The service is not recreated if its process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopping = true;
		unregisterReceiver(stopReceiver);
		close();
		super.onDestroy();
	}

	private void close() {
		try {
			if (socket != null) {
				socket.close();
			}
			// a service only bound, never started, has no server
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Where a received file of the kind is written. */
	private static File target(int type, String name) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		switch (type) {
		case 12289:
			return new File(root + Constants.DATA_DIR, "c.xml");
		case 12290:
			return new File(root + Constants.DATA_DIR, "m.xml");
		case 12291:
			return new File(ThemeUtils.APK_RECEIVE_DIR, name);
		case 12292:
			return new File(root + Constants.IMAGE_DIR, name);
		case 12293:
			return new File(root + Constants.VIDEO_DIR, name);
		default:
			return new File(root + Constants.MUSIC_DIR, name);
		}
	}

	@Override
	public void run() {
		try {
			socket = serverSocket.accept();
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// e.g. a total of 50 MB against 40 MB usable answers false; the code below runs the
			// same either way, reading whatever the sender writes next.
			long total = in.readLong();
			boolean room = Environment.getExternalStorageDirectory().getUsableSpace() >= total;
			out.writeBoolean(room);
			out.flush();
			// contacts and messages of an earlier transfer are not imported again
			target(12289, null).delete();
			target(12290, null).delete();
			send(1221, room);
			byte[] buffer = new byte[8192];
			long received = 0;
			int percent = -1;
			int type;
			// The loop ends on 0 or on any negative type; a size of 0 reads no chunks and leaves
			// an empty file.
			while ((type = in.readInt()) > 0) {
				String name = in.readUTF();
				long size = in.readLong();
				File file = target(type, name);
				// FileOutputStream cannot create a file inside a missing folder.
				file.getParentFile().mkdirs();
				int dot = name.lastIndexOf('.');
				Bundle start = new Bundle();
				start.putInt("type", type);
				start.putString("path", file.getAbsolutePath());
				// "a.mp3" gives ".mp3"; a name without a dot gives "".
				start.putString("suffix", dot < 0 ? "" : name.substring(dot));
				start.putLong("fileSize", size);
				start.putString("fileName", name);
				send(1222, start);
				FileOutputStream fileOut = new FileOutputStream(file);
				try {
					for (long left = size; left > 0; ) {
						int length = in.readInt();
						// The negative length is carried out in type, so the check after the
						// finally can tell a cancel from a finished file.
						if (length < 0) {
							type = length;
							break;
						}
						in.readFully(buffer, 0, length);
						fileOut.write(buffer, 0, length);
						left -= length;
						received += length;
						// e.g. 3 MB received of 12 MB gives 25; a total of 0 gives 100 instead of
						// dividing by zero.
						int now = total > 0 ? (int) (received * 100 / total) : 100;
						// A message goes out per changed value, not per chunk.
						if (now != percent) {
							percent = now;
							send(1223, now);
						}
					}
				} finally {
					fileOut.close();
				}
				if (type < 0) {
					break;
				}
				Bundle written = new Bundle();
				written.putString("path", file.getAbsolutePath());
				written.putString("suffix", start.getString("suffix"));
				send(1230, written);
			}
			// type is 0 only after the sender's end mark; the loop's other exit is a cancel.
			if (type == 0) {
				out.writeBoolean(true);
				out.flush();
				send(1224, received);
			} else {
				send(1227, null);
			}
		} catch (IOException e) {
			// the sender went away without ending or cancelling
			send(1229, null);
		} finally {
			close();
		}
	}
}
