// Stand-in for Google Play services' cast MediaInfo (the library is not served here), with the short
// names the cast player calls: what a cast device is asked to load.
package com.braledor.android.gms.cast;

import org.json.JSONObject;

public final class MediaInfo {

    /** Builder */
    public static class a_2 {
        private final String contentId;
        private String contentType;
        private int streamType;
        private MediaMetadata metadata;
        private JSONObject customData;

        public a_2(String contentId) {
            this.contentId = contentId;
        }

        /** setContentType */
        public a_2 a(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /** setStreamType */
        public a_2 a(int streamType) {
            this.streamType = streamType;
            return this;
        }

        /** setMetadata */
        public a_2 a(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        /** setCustomData */
        public a_2 a(JSONObject customData) {
            this.customData = customData;
            return this;
        }

        /** build */
        public MediaInfo a() {
            return new MediaInfo(contentId, contentType, streamType, metadata, customData);
        }
    }

    private final String contentId;
    private final String contentType;
    private final int streamType;
    private final MediaMetadata metadata;
    private final JSONObject customData;

    private MediaInfo(String contentId, String contentType, int streamType, MediaMetadata metadata, JSONObject customData) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.streamType = streamType;
        this.metadata = metadata;
        this.customData = customData;
    }

    /** getCustomData */
    public JSONObject h() {
        return customData;
    }
}
