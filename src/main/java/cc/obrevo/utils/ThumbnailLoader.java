/*
 * Specialises ImageLoader for videos. loadThumbnail hands a video id to load. decode turns that id
 * into the media store's mini thumbnail, scaled and center-cropped to the size given by
 * setThumbnailSize.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Loads the media store's video thumbnails off the UI thread.
 */
public class ThumbnailLoader extends ImageLoader {
	public ThumbnailLoader(Context context) {
		super(context);
	}

	public void setThumbnailSize(int width, int height) {
		setImageSize(width, height);
	}

	public void loadThumbnail(ImageView view, long videoId) {
		load(view, videoId);
	}

	@Override
	Bitmap decode(Object videoId) {
		Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
				(Long) videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	public void pause() {
		pauseLoading();
	}

	public void resume() {
		resumeLoading();
	}
}
