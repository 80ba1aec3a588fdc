// Stand-in for Google Play services' wearable callbacks interface (the library is not served
// here). No wearable service exists to call it, so the stub holds only the binder conversion.
package com.braledor.android.gms.wearable.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.braledor.android.gms.common.api.Status;
import com.braledor.android.gms.common.data.DataHolder;

/**
 * The replies a wearable request can produce; each request's callback handles the one it expects.
 */
public interface WearableCallbacks extends IInterface {
    void onStatus(Status status) throws RemoteException;

    void onDataHolder(DataHolder dataHolder) throws RemoteException;

    void onCapabilityInfo(ChannelFlags flags) throws RemoteException;

    void onNodeInfo(ChannelInfo channelInfo) throws RemoteException;

    void onChannelResult(ConnectionConfigHolder connectionConfigHolder) throws RemoteException;

    void onChannelStateResult(ConnectionConfigArrayHolder connectionConfigArrayHolder) throws RemoteException;

    void onConnectionResult(ItemListHolder connectionInfoListHolder) throws RemoteException;

    void onPeerResult(ItemConfigHolder connectionInfoHolder) throws RemoteException;

    void onAppResult(FileDescriptorHolder parcelFileDescriptorHolder) throws RemoteException;

    void onDeviceInfo(ItemWrapper dataItemHolder) throws RemoteException;

    void onMessageResult(MessageResult sendMessageResponse) throws RemoteException;

    void onSyncResult(SyncResult getFdForAssetResponse) throws RemoteException;

    void onEventResult(EventResult deleteDataItemsResponse) throws RemoteException;

    void onRequestResult(RequestResult deleteFdForAssetResponse) throws RemoteException;

    void onStreamResult(StreamResult addListenerResponse) throws RemoteException;

    void onTransferResult(TransferResult removeListenerResponse) throws RemoteException;

    void onFileResult(FileResult fileResult) throws RemoteException;

    void onSubscriptionResult(SubscriptionResult subscriptionResult) throws RemoteException;

    void onRecordResult(RecordResult gmsGetDataItemsResponse) throws RemoteException;

    void onAssetResult(AssetResult assetResult) throws RemoteException;

    void onLocalResult(LocalResult localResult) throws RemoteException;

    void onPairResult(PairResult pairResult) throws RemoteException;

    void onTaskResult(TaskResult taskResult) throws RemoteException;

    void onTokenResult(TokenResult tokenResult) throws RemoteException;

    void onPayloadResult(PayloadResult payloadResult) throws RemoteException;

    void onRecordSaved(RecordResult recordResult) throws RemoteException;

    /**
     * Unlike a generated AIDL stub, this Stub has no onTransact of its own and no asInterface. A
     * transaction that arrives through the binder goes to Binder's default onTransact. That method
     * answers only the framework's built-in codes, so none of the callback methods above is ever
     * reached that way.
     */
    abstract class Stub extends Binder implements WearableCallbacks {
        public Stub() {
            attachInterface(this, "com.braledor.android.gms.wearable.internal.IWearableCallbacks");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
