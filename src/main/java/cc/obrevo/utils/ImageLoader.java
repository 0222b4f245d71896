/*
 * Decodes image files into scaled bitmaps on one worker thread, in the order they were queued, and
 * posts each to the main thread. A view takes its bitmap only if it is still tagged with the same
 * key. Pausing holds the next decode until loading resumes; release stops the worker.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes scaled bitmaps off the UI thread, one at a time, and sets each on its view.
 */
public class ImageLoader {
	final Context context;
	/**
	 * Target size for decoding, 96 by 96 until setImageSize changes it.
	 */
	int width = 96, height = 96;
	private boolean paused;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void setImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void loadImage(ImageView view, String path) {
		load(view, path);
	}

	/** Queues the bitmap of key for the view; a view bound to another key since then is left alone. */
	void load(final ImageView view, final Object key) {
		// The tag is set at once, so a later load on the same view replaces the key before earlier
		// results arrive.
		view.setTag(key);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (ImageLoader.this) {
					// Waits on the loader's monitor until resumeLoading notifies; an interrupt, as
					// from release, drops the task.
					while (paused) {
						try {
							ImageLoader.this.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				final Bitmap bitmap = decode(key);
				// A file that cannot be decoded gives null, and the view keeps what it shows.
				if (bitmap != null) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// For a recycled cell first bound to A and then to B, A's bitmap is
							// dropped here because the tag is now B.
							if (key.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	/** The image file at path, sampled down to about the set size. */
	Bitmap decode(Object path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile((String) path, options);
		// The smaller ratio keeps both sides at or above the target: a 4000 by 3000 image at 96 by
		// 96 gives min(41, 31) = 31, and an image smaller than the target gives 0, raised to 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile((String) path, options);
	}

	public synchronized void pauseLoading() {
		paused = true;
	}

	public synchronized void resumeLoading() {
		paused = false;
		notifyAll();
	}

	/**
	 * Interrupts a task waiting in a pause and drops the queued ones.
	 */
	public void release() {
		executor.shutdownNow();
	}
}
