/*
 * Defines the callback contract through which device, application, volume, message and request
 * events are delivered, plus its receiving stub. `Stub` attaches itself under the listener
 * descriptor in its constructor and returns itself from `asBinder`, so it can be handed across
 * processes or found in-process. `onTransact` reads each event's arguments in a fixed order per
 * transaction code and calls the matching abstract method, which a subclass implements.
 */
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.braledor.android.gms.cast.ApplicationMetadata;

public interface ICastDeviceControllerListener extends IInterface
{
    /**
     * Delivered as code 2: metadata with a presence flag, then status, session id and the launched
     * flag as an int.
     */
    public abstract void onApplicationConnected(ApplicationMetadata appMetadata, String appStatus, String sessionId, boolean wasLaunched);

    public abstract void onApplicationDisconnected(int mError);

    public abstract void onApplicationStopped(int mError);

    public abstract void onBinaryMessageReceived(String namespace, byte[] message);

    public abstract void onDeviceDisconnected(int mError);

    public abstract void onDeviceInfoChanged(DeviceStatus deviceStatus);

    public abstract void onDeviceStatusChanged(int mError);

    public abstract void onMediaStatusChanged(MediaStatus mediaStatus);

    public abstract void onMessageReceived(String namespace, String message);

    /**
     * Delivered as code 11 with a string and a long, unlike `RequestCallback.onRequestCompleted`.
     */
    public abstract void onRequestCompleted(String type, long statusCode);

    /**
     * Delivered as code 10; the values are read in parameter order: namespace string, request id
     * long, status int.
     */
    public abstract void onRequestFailed(String namespace, long requestId, int statusCode);

    public abstract void onStatusChanged(int status);

    public abstract void onVolumeChanged(String type, double level, boolean muted);

    static abstract class Stub extends Binder
            implements ICastDeviceControllerListener
    {
        /**
         * `attachInterface` binds this object to the descriptor, so `queryLocalInterface` with
         * that descriptor returns it without any parceling.
         */
        public Stub()
        {
            attachInterface(this, "com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // `success` ends false only if `super.onTransact` rejects an unknown code; each listed
            // case sets it to true.
            boolean success = false;
            // `i` is used only by case 2, as the launched flag; it starts at 0, so a 0 on the wire
            // gives false.
            int i = 0;

            switch (code)
            {
            default:
                success = super.onTransact(code, data, reply, flags);
                break;
            case 1598968902:
                reply.writeString("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                success = true;
                break;
            case 1:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                onStatusChanged(data.readInt());
                success = true;
                break;
            case 2:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                ApplicationMetadata appMetadata = null;
                // A presence int comes before the metadata; 0 leaves it null and moves straight on
                // to the status string.
                if (data.readInt() != 0)
                    appMetadata = ApplicationMetadata.CREATOR.createFromParcel(data);
                String appStatus = data.readString();
                String sessionId = data.readString();
                int wasLaunched = data.readInt();
                if (wasLaunched != 0)
                    i = 1;
                onApplicationConnected(appMetadata, appStatus, sessionId, i != 0);
                success = true;
                break;
            case 3:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                onApplicationDisconnected(data.readInt());
                success = true;
                break;
            case 4:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                String type = data.readString();
                double level = data.readDouble();
                boolean muted = false;
                if (data.readInt() != 0)
                    muted = true;
                onVolumeChanged(type, level, muted);
                success = true;
                break;
            case 5:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                // Arguments are evaluated left to right, so the namespace is read before the
                // message.
                onMessageReceived(data.readString(), data.readString());
                success = true;
                break;
            case 6:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                onBinaryMessageReceived(data.readString(), data.createByteArray());
                success = true;
                break;
            case 7:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                onApplicationStopped(data.readInt());
                success = true;
                break;
            case 8:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                onDeviceStatusChanged(data.readInt());
                success = true;
                break;
            case 9:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                onDeviceDisconnected(data.readInt());
                success = true;
                break;
            case 10:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                // Read order follows left-to-right argument evaluation: namespace string, request
                // id long, status int.
                onRequestFailed(data.readString(), data.readLong(), data.readInt());
                success = true;
                break;
            case 11:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                onRequestCompleted(data.readString(), data.readLong());
                success = true;
                break;
            case 12:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                DeviceStatus deviceStatus = null;

                // Same presence-flag scheme as case 2: the status body follows only when the int
                // is nonzero.
                if (data.readInt() != 0)
                {
                    deviceStatus = DeviceStatus.CREATOR.createFromParcel(data);
                }

                onDeviceInfoChanged(deviceStatus);
                success = true;
                break;
            case 13:
                data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceControllerListener");
                MediaStatus mediaStatus = null;
                if (data.readInt() != 0)
                    mediaStatus = MediaStatus.CREATOR.createFromParcel(data);
                onMediaStatusChanged(mediaStatus);
                // The last case has no `break`, which is fine because it ends the switch.
                success = true;
            }

            return success;
        }
    }
}
