/*
 * Base class for wearable callback receivers in which every callback throws
 * UnsupportedOperationException. A subclass overrides only the callbacks it expects, and any other
 * result delivered to it fails at once rather than being silently dropped. The result arrives
 * through WearableCallbacks.Stub, which this class extends.
 */
package com.braledor.android.gms.wearable.internal;

import com.braledor.android.gms.common.api.Status;
import com.braledor.android.gms.common.data.DataHolder;

public abstract class WearableCallbackStub extends WearableCallbacks.Stub {
    @Override
    public void onStatus(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onDataHolder(DataHolder dataHolder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onCapabilityInfo(ChannelFlags flags) {
        throw new UnsupportedOperationException();
    }

    /**
     * The parameter is a ChannelInfo, the same parcelable that ChannelInfoCreator decodes.
     */
    @Override
    public void onNodeInfo(ChannelInfo channelInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onChannelResult(ConnectionConfigHolder connectionConfigHolder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onChannelStateResult(ConnectionConfigArrayHolder connectionConfigArrayHolder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onConnectionResult(ItemListHolder connectionInfoListHolder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onPeerResult(ItemConfigHolder connectionInfoHolder) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the holder pairing an id with a ParcelFileDescriptor; this default throws without
     * reading the holder.
     */
    @Override
    public void onAppResult(FileDescriptorHolder parcelFileDescriptorHolder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onDeviceInfo(ItemWrapper dataItemHolder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onMessageResult(MessageResult sendMessageResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSyncResult(SyncResult getFdForAssetResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onEventResult(EventResult deleteDataItemsResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onRequestResult(RequestResult deleteFdForAssetResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onStreamResult(StreamResult addListenerResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onTransferResult(TransferResult removeListenerResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onFileResult(FileResult fileResult) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSubscriptionResult(SubscriptionResult subscriptionResult) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onRecordResult(RecordResult gmsGetDataItemsResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onAssetResult(AssetResult assetResult) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onLocalResult(LocalResult localResult) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onPairResult(PairResult pairResult) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onTaskResult(TaskResult taskResult) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onTokenResult(TokenResult tokenResult) {
        throw new UnsupportedOperationException();
    }

    /**
     * Still deprecated here and throws like the others, so a subclass that relies on it must
     * override it.
     */
    @Override
    @Deprecated
    public void onPayloadResult(PayloadResult payloadResult) {
        throw new UnsupportedOperationException();
    }

    /**
     * This takes the same RecordResult type as onRecordResult, but the two are separate methods;
     * overriding one leaves the other throwing.
     */
    @Override
    public void onRecordSaved(RecordResult recordResult) {
        throw new UnsupportedOperationException();
    }
}
