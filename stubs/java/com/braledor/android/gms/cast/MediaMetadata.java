// Stand-in for Google Play services' cast MediaMetadata (the library is not served here): the text
// fields and images that describe one media item.
package com.braledor.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.images.WebImage;
import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a media type, string key and value pairs in two parallel lists, and images, and parcels
 * them as safe-parcel fields 2 to 5. createFromParcel first needs field 2 to make the object, and
 * throws without it. It then replays the pairs through putString, so a repeated key keeps its last
 * value, and then adds the images.
 */
public class MediaMetadata extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MediaMetadata> CREATOR = new Parcelable.Creator<MediaMetadata>() {
        @Override
        public MediaMetadata createFromParcel(Parcel in) {
            MediaMetadata metadata = null;
            ArrayList<String> keys = null;
            ArrayList<String> values = null;
            ArrayList<WebImage> images = null;
            int end = SafeParcelReader.validateObjectHeader(in);
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2:
                        metadata = new MediaMetadata(SafeParcelReader.readInt(in, header));
                        break;
                    case 3:
                        keys = SafeParcelReader.createStringList(in, header);
                        break;
                    case 4:
                        values = SafeParcelReader.createStringList(in, header);
                        break;
                    case 5:
                        images = SafeParcelReader.createTypedList(in, header, WebImage.CREATOR);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(in, header);
                }
            }
            if (in.dataPosition() != end || metadata == null) {
                throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, in);
            }
            for (int i = 0; keys != null && values != null && i < keys.size(); i++) {
                metadata.putString(keys.get(i), values.get(i));
            }
            if (images != null) {
                metadata.images.addAll(images);
            }
            return metadata;
        }

        @Override
        public MediaMetadata[] newArray(int size) {
            return new MediaMetadata[size];
        }
    };

    private final int mediaType;
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    /** Sets the value under the key, replacing an earlier one. */
    public void putString(String key, String value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            values.set(index, value);
        } else {
            keys.add(key);
            values.add(value);
        }
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    public List<WebImage> getImages() {
        return images;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, mediaType);
        SafeParcelWriter.writeStringList(out, 3, keys, false);
        SafeParcelWriter.writeStringList(out, 4, values, false);
        SafeParcelWriter.writeTypedList(out, 5, images, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
