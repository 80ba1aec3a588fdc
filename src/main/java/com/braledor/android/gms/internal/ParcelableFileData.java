/*
 * Immutable parcelable record of a size, flags, a byte array, two ParcelFileDescriptors, a name
 * and a version; parceling goes through dj, both in writeToParcel and as the CREATOR Android uses
 * to read it back. equals and hashCode cover all seven fields.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.b_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class ParcelableFileData extends a_2 {
	public static final Parcelable.Creator<ParcelableFileData> CREATOR = new dj();
	private final long size;
	private final int flags;
	private final byte[] data;
	private final ParcelFileDescriptor fileDescriptor;
	private final String name;
	private final long version;
	private final ParcelFileDescriptor streamDescriptor;

	public ParcelableFileData(long size, int flags, byte[] data,
			ParcelFileDescriptor fileDescriptor, String name, long version,
			ParcelFileDescriptor streamDescriptor) {
		this.size = size;
		this.flags = flags;
		this.data = data;
		this.fileDescriptor = fileDescriptor;
		this.name = name;
		this.version = version;
		this.streamDescriptor = streamDescriptor;
	}

	public long getSize() {
		return this.size;
	}

	public int getFlags() {
		return this.flags;
	}

	/**
	 * Returns the stored array itself, the same one the constructor received, so changes made
	 * through it are seen by this object.
	 */
	public byte[] getData() {
		return this.data;
	}

	public ParcelFileDescriptor getFileDescriptor() {
		return this.fileDescriptor;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Compares all seven fields pairwise through b_2.a and is false as soon as any pair fails; the
	 * same instance is always equal and a non-ParcelableFileData never is.
	 */
	public boolean equals(Object objetc) {
		boolean equal = true;
		if (this != objetc) {
			if (objetc instanceof ParcelableFileData) {
				ParcelableFileData otherDescriptor = (ParcelableFileData) objetc;
				if (!b_2.a(Long.valueOf(this.size),
						Long.valueOf(otherDescriptor.size))
						|| !b_2.a(Integer.valueOf(this.flags),
								Integer.valueOf(otherDescriptor.flags))
						|| !b_2.a(this.data, otherDescriptor.data)
						|| !b_2.a(this.fileDescriptor,
								otherDescriptor.fileDescriptor)
						|| !b_2.a(this.name, otherDescriptor.name)
						|| !b_2.a(Long.valueOf(this.version),
								Long.valueOf(otherDescriptor.version))
						|| !b_2.a(this.streamDescriptor,
								otherDescriptor.streamDescriptor)) {
					equal = false;
				}
			} else {
				equal = false;
			}
		}

		return equal;
	}

	public long getVersion() {
		return this.version;
	}

	public ParcelFileDescriptor getStreamDescriptor() {
		return this.streamDescriptor;
	}

	/**
	 * Passes the same seven fields, in the same order as equals, to b_2.a; a field added to one
	 * method must be added to the other.
	 */
	public int hashCode() {
		return b_2.a(new Object[] { Long.valueOf(this.size),
				Integer.valueOf(this.flags), this.data, this.fileDescriptor,
				this.name, Long.valueOf(this.version), this.streamDescriptor });
	}

	public void writeToParcel(Parcel out, int flags) {
		dj.a(this, out, flags);
	}
}
