/*
 * Describes one item to send and passes it between screens as a Parcelable, writing name, path and
 * type in that order. It keeps Object's equality, so lists compare its instances by identity.
 */
package cc.obrevo.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item to send: shown name, file path and kind (12289 contacts, 12290 messages, 12291 apps,
 * 12292 photos, 12293 videos, 12294 music).
 */
public class FileObject implements Parcelable {
	public String name;
	public String path;
	public int type;

	public FileObject(String name, String path, int type) {
		this.name = name;
		this.path = path;
		this.type = type;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel's reads.
		dest.writeString(name);
		dest.writeString(path);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<FileObject> CREATOR = new Parcelable.Creator<FileObject>() {
		@Override
		public FileObject createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads follow the written order.
			return new FileObject(in.readString(), in.readString(), in.readInt());
		}

		@Override
		public FileObject[] newArray(int size) {
			return new FileObject[size];
		}
	};
}
