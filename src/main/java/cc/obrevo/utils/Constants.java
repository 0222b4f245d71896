/*
 * Names the app's folders, as paths beginning with "/" to be joined to the external storage root,
 * and the receiver's TCP port.
 */
package cc.obrevo.utils;

/**
 * Folders under the external storage root (each begins with "/") and the transfer's settings.
 */
public final class Constants {
	/**
	 * For example, a root of /storage/emulated/0 gives /storage/emulated/0/welinkbn/music for
	 * MUSIC_DIR.
	 */
	public static final String BASE_DIR = "/welinkbn";
	public static final String APK_DIR = BASE_DIR + "/download";
	public static final String APP_DIR = BASE_DIR + "/app";
	public static final String MUSIC_DIR = BASE_DIR + "/music";
	public static final String IMAGE_DIR = BASE_DIR + "/image";
	public static final String VIDEO_DIR = BASE_DIR + "/video";
	public static final String DATA_DIR = BASE_DIR + "/data";
	public static final String CACHE_DIR = BASE_DIR + "/cache";
	// TCP port of the receiver's server
	public static final int PORT = 9528;
}
