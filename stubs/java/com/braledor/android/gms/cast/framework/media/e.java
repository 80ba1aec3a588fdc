// Stand-in for Google Play services' RemoteMediaClient (the library is not served here), under the
// short names the cast player calls. Only a cast session hands one out, and with no cast device
// found there is none, so this stays abstract.
package com.braledor.android.gms.cast.framework.media;

import com.braledor.android.gms.cast.MediaInfo;
import com.braledor.android.gms.common.api.PendingResult;

import org.json.JSONObject;

public abstract class e {

    /** Listener: told of changes on the cast device. */
    public interface a_2 {
        /** onStatusUpdated */
        void a();

        /** onMetadataUpdated */
        void b();

        /** onQueueStatusUpdated */
        void c();

        /** onPreloadStatusUpdated */
        void d();

        /** onSendingRemoteMediaRequest */
        void e();

        /** onAdBreakStatusUpdated */
        void f();
    }

    /** MediaChannelResult: the result of a media request. */
    public interface b_2 extends com.braledor.android.gms.common.api.f {
    }

    /** load */
    public abstract PendingResult<b_2> a(MediaInfo mediaInfo, boolean autoplay, long playPosition, JSONObject customData);

    /** play */
    public abstract PendingResult<b_2> c();

    /** pause */
    public abstract PendingResult<b_2> b();

    /** seek */
    public abstract PendingResult<b_2> a(long position);

    /** addListener */
    public abstract void a(a_2 listener);

    /** removeListener */
    public abstract void b(a_2 listener);

    /** getApproximateStreamPosition */
    public abstract long e();

    /** getStreamDuration */
    public abstract long f();

    /** getMediaInfo */
    public abstract MediaInfo h();

    /** getPlayerState */
    public abstract int i();

    /** getIdleReason */
    public abstract int j();

    /** isPlaying */
    public abstract boolean l();

    /** hasMediaSession */
    public abstract boolean r();
}
