/*
 * Holds a network's four text fields behind getters and setters and flattens them into a Parcel
 * and back. writeToParcel and createFromParcel must write and read the fields in the same order
 * (uuid, title, description, image URL), because a Parcel stores values in sequence with no field
 * names.
 */
package com.obrorix.player.radio.fm.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A podcast network of the directory: its uuid, title, description and image. Parcelable, so a
 * network screen can take it as an argument.
 */
public class Network implements Parcelable {
    private String uuid;
    private String title;
    private String description;
    private String imageUrl;

    /**
     * The empty constructor lets createFromParcel and the setters fill a network one field at a
     * time.
     */
    public Network() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
    }

    /**
     * Each value is read straight into the private field, without the setters, in the order
     * writeToParcel wrote it. A null string that was written comes back as null.
     */
    public static final Parcelable.Creator<Network> CREATOR = new Parcelable.Creator<Network>() {
        @Override
        public Network createFromParcel(Parcel in) {
            Network network = new Network();
            network.uuid = in.readString();
            network.title = in.readString();
            network.description = in.readString();
            network.imageUrl = in.readString();
            return network;
        }

        @Override
        public Network[] newArray(int size) {
            return new Network[size];
        }
    };
}
