/*
 * Defines a Binder interface for choosing a WebImage from media metadata. It pairs a local stub
 * that dispatches incoming transactions with a proxy that sends them. Callers get an
 * implementation through ImagePickerStub.asInterface: it returns the in-process object when one is
 * attached under the descriptor, and otherwise wraps the binder in ImagePickerProxy. The proxy
 * writes the interface token and its arguments into a request parcel, sends it under a fixed code
 * and reads the reply. onTransact checks the token, reads the same arguments in the same order,
 * calls the concrete method and writes the result. Codes 1 to 4 mean pickImage, getWrappedContext,
 * getVersion and pickImageWithSize on both sides, so renumbering or reordering arguments on one
 * side breaks the other.
 */
package com.braledor.android.gms.cast.framework.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.braledor.android.gms.cast.MediaMetadata;
import com.braledor.android.gms.common.images.WebImage;
import com.braledor.android.gms.dynamic.IObjectWrapper;

/**
 * Through the proxy, any method can throw RemoteException, because the cross-process transact
 * itself can fail.
 */
public interface IImagePicker extends IInterface {

    int getVersion() throws RemoteException;

    /**
     * type travels as a raw int written after the metadata, and the stub reads it back in that
     * same order.
     */
    WebImage pickImage(MediaMetadata mediaMetadata, int type) throws RemoteException;

    WebImage pickImageWithSize(MediaMetadata mediaMetadata, ImageHints imageHints) throws RemoteException;

    IObjectWrapper getWrappedContext() throws RemoteException;

    /**
     * Concrete subclasses supply the four interface methods; the stub only unpacks requests and
     * packs replies around them.
     */
    abstract class ImagePickerStub extends Binder implements IImagePicker {

        public ImagePickerStub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // same-process callers of asInterface get the object itself and skip parceling
            // entirely.
            this.attachInterface(this, "com.braledor.android.gms.cast.framework.media.IImagePicker");
        }

        /**
         * A null binder gives null. A local object is returned only if it also implements
         * IImagePicker; any other binder is wrapped in a new proxy.
         */
        public static IImagePicker asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            IInterface iInterface = remote.queryLocalInterface("com.braledor.android.gms.cast.framework.media.IImagePicker");
            if (iInterface != null && iInterface instanceof IImagePicker) {
                return (IImagePicker) iInterface;
            }
            return new ImagePickerProxy(remote);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            WebImage webImage;
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    return true;
                }
                case 1: {
                    // enforceInterface throws if the request's token is not this descriptor, so a
                    // parcel meant for another interface is rejected before any of its data is
                    // read.
                    data.enforceInterface("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    // A leading int tells whether a parcelable follows: 0 means null, and any
                    // other value means the metadata is unparcelled from the next bytes.
                    MediaMetadata mediaMetadata = data.readInt() != 0 ? MediaMetadata.CREATOR.createFromParcel(data) : null;
                    int n = data.readInt();
                    webImage = this.pickImage(mediaMetadata, n);
                    // The status is written before the result so that the proxy's readException
                    // consumes it first and then finds the payload.
                    reply.writeNoException();
                    if (webImage != null) {
                        // The result uses the same presence flag; write flag 1 marks the
                        // parcelable as a return value.
                        reply.writeInt(1);
                        webImage.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    IObjectWrapper iObjectWrapper = this.getWrappedContext();
                    reply.writeNoException();
                    // Only the wrapper's binder crosses the process boundary, and a null wrapper
                    // is sent as a null binder.
                    reply.writeStrongBinder(iObjectWrapper != null ? iObjectWrapper.asBinder() : null);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    int n = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(n);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    MediaMetadata mediaMetadata = data.readInt() != 0 ? MediaMetadata.CREATOR.createFromParcel(data) : null;
                    // Each argument has its own presence flag, read in the order the proxy writes
                    // them: metadata first, then hints.
                    ImageHints imageHints = data.readInt() != 0 ? ImageHints.CREATOR.createFromParcel(data) : null;
                    webImage = this.pickImageWithSize(mediaMetadata, imageHints);
                    reply.writeNoException();
                    if (webImage != null) {
                        reply.writeInt(1);
                        webImage.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Any other code is left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class ImagePickerProxy implements IImagePicker {

            /**
             * Binder of the remote stub; every call in this proxy goes through its transact.
             */
            private IBinder remote;

            ImagePickerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Both parcels are taken from the platform pool and recycled in finally, so they
                // go back even when transact or readException throws.
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    // Flags 0 makes a blocking call that waits for the reply.
                    this.remote.transact(3, in, out, 0);
                    // readException rethrows an exception the remote side reported; only after it
                    // succeeds does the reply hold the version int.
                    out.readException();
                    return out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            @Override
            public WebImage pickImage(MediaMetadata mediaMetadata, int type) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                WebImage result;
                try {
                    in.writeInterfaceToken("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    if (mediaMetadata != null) {
                        in.writeInt(1);
                        // Arguments are written with flags 0, and the stub reads them back with
                        // the matching CREATOR.
                        mediaMetadata.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    in.writeInt(type);
                    this.remote.transact(1, in, out, 0);
                    out.readException();
                    // result is assigned inside try and returned only after both parcels have been
                    // recycled.
                    result = out.readInt() != 0 ? WebImage.CREATOR.createFromParcel(out) : null;
                } finally {
                    out.recycle();
                    in.recycle();
                }
                return result;
            }

            @Override
            public WebImage pickImageWithSize(MediaMetadata mediaMetadata, ImageHints imageHints) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                WebImage webImage;
                try {
                    in.writeInterfaceToken("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    if (mediaMetadata != null) {
                        in.writeInt(1);
                        mediaMetadata.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    if (imageHints != null) {
                        in.writeInt(1);
                        imageHints.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    this.remote.transact(4, in, out, 0);
                    out.readException();
                    webImage = out.readInt() != 0 ? WebImage.CREATOR.createFromParcel(out) : null;
                } finally {
                    out.recycle();
                    in.recycle();
                }
                return webImage;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IObjectWrapper getWrappedContext() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken("com.braledor.android.gms.cast.framework.media.IImagePicker");
                    this.remote.transact(2, in, out, 0);
                    out.readException();
                    // Turns the returned binder back into a wrapper interface for the caller.
                    return IObjectWrapper.Stub.asInterface(out.readStrongBinder());
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
