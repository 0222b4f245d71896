/*
 * Holds, in static fields, everything chosen across the sending screens: one list per kind, the
 * contacts and message files, saved picker positions and selectedFiles, the list that is sent. The
 * add, remove and replace methods keep selectedFiles in step with the per-kind lists, matching
 * files by path or by kind. clear resets it all after a transfer.
 */
package cc.obrevo.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The sender's choice, kept across the choosing screens. selectedFiles is the list that is sent.
 */
public final class ConfigStore {
	/**
	 * Each list holds FileObjects of a single kind.
	 */
	private static ArrayList appList, imageList, contactsList, smsList;
	public static ArrayList musicList, videoList;
	/**
	 * Keep the last non-null contacts or messages list, since a null file clears only the current
	 * list.
	 */
	public static ArrayList contactsSaved, smsSaved;
	public static int contactsCount, smsCount;
	// kind -> saved row positions of its picker
	public static Map<Integer, List> selectionMap = new HashMap<Integer, List>();
	public static Object cachedData;
	public static ArrayList selectedFiles = new ArrayList();

	public static ArrayList getAppList() {
		return appList;
	}

	public static void setAppList(ArrayList list) {
		appList = list;
	}

	public static ArrayList getImageList() {
		return imageList;
	}

	public static void setImageList(ArrayList list) {
		imageList = list;
	}

	public static ArrayList getMusicList() {
		return musicList;
	}

	public static ArrayList getVideoList() {
		return videoList;
	}

	public static ArrayList getContactsList() {
		return contactsList;
	}

	public static ArrayList getSmsList() {
		return smsList;
	}

	/**
	 * A null file gives a null list, which clears that kind's list.
	 */
	private static ArrayList oneFileList(FileObject file) {
		if (file == null) {
			return null;
		}
		ArrayList list = new ArrayList();
		list.add(file);
		return list;
	}

	public static void addContactsFile(FileObject file) {
		contactsList = oneFileList(file);
		if (contactsList != null) {
			contactsSaved = contactsList;
		}
	}

	public static void addSmsFile(FileObject file) {
		smsList = oneFileList(file);
		if (smsList != null) {
			smsSaved = smsList;
		}
	}

	/**
	 * Removes through the iterator, since removing from the list directly during a loop over it
	 * would throw.
	 */
	private static void removeKind(int type) {
		Iterator iterator = selectedFiles.iterator();
		while (iterator.hasNext()) {
			if (((FileObject) iterator.next()).type == type) {
				iterator.remove();
			}
		}
	}

	/** Whether the list (null: none) holds a file with the path. */
	public static boolean holds(List list, String path) {
		if (list != null) {
			for (Object o : list) {
				if (((FileObject) o).path.equals(path)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Adds the list's files to selectedFiles, each path once; null (a cleared music choice) takes the music out. */
	public static void addFiles(List list) {
		// Only the music kind, 12294, is removed for null; every other kind is left as it is.
		if (list == null) {
			removeKind(12294);
			return;
		}
		for (Object o : list) {
			FileObject file = (FileObject) o;
			// A file whose path is already in selectedFiles is not added twice.
			if (!holds(selectedFiles, file.path)) {
				selectedFiles.add(file);
			}
		}
	}

	/** Takes the list's files out of selectedFiles. */
	public static void removeFiles(List list) {
		if (list == null) {
			return;
		}
		for (Object o : list) {
			Iterator iterator = selectedFiles.iterator();
			while (iterator.hasNext()) {
				// Removes every entry with the same path, so duplicates go as well.
				if (((FileObject) iterator.next()).path.equals(((FileObject) o).path)) {
					iterator.remove();
				}
			}
		}
	}

	/** Replaces the files of the list's kind in selectedFiles by the list, which is one of the per-kind lists here. */
	public static void replaceFiles(List list) {
		// The kind comes from the first file; an empty list is recognised by identity: an empty
		// appList gives 12291, imageList 12292, musicList 12294, and any other list 12293. The
		// list must not be null.
		removeKind(list.size() > 0 ? ((FileObject) list.get(0)).type : list == appList ? 12291
				: list == imageList ? 12292 : list == musicList ? 12294 : 12293);
		addFiles(list);
	}

	/** Forgets the whole choice, after a transfer. */
	static void clear() {
		appList = imageList = contactsList = smsList = null;
		musicList = videoList = contactsSaved = smsSaved = null;
		contactsCount = smsCount = 0;
		selectionMap.clear();
		cachedData = null;
		// A fresh list rather than clear(), so anyone holding the old list keeps its contents.
		selectedFiles = new ArrayList();
	}
}
