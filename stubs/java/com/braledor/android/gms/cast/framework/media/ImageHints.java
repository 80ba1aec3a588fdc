// Stand-in for Google Play services' cast ImageHints (the library is not served here): the kind and
// size of image a cast UI wants. The first commit's ImageSizeCreator parcels it.
package com.braledor.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ImageHints extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageHints> CREATOR = new ImageSizeCreator();

    private final int width;
    private final int height;
    private final int type;

    /** In the order ImageSizeCreator reads the fields: width, height, type. */
    public ImageHints(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ImageSizeCreator.writeImageSize(this, out, flags);
    }
}
