// Stand-in for Google Play services' CastOptions (the library is not served here), with the short
// names the app's OptionsProvider builds it with.
package com.braledor.android.gms.cast.framework;

public final class c_2 {

    /** Builder */
    public static final class a_2 {
        private String receiverApplicationId;
        private com.braledor.android.gms.cast.framework.media.a_2 castMediaOptions;

        /** setReceiverApplicationId */
        public a_2 a(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        /** setCastMediaOptions */
        public a_2 a(com.braledor.android.gms.cast.framework.media.a_2 castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(receiverApplicationId, castMediaOptions);
        }
    }

    private final String receiverApplicationId;
    private final com.braledor.android.gms.cast.framework.media.a_2 castMediaOptions;

    private c_2(String receiverApplicationId, com.braledor.android.gms.cast.framework.media.a_2 castMediaOptions) {
        this.receiverApplicationId = receiverApplicationId;
        this.castMediaOptions = castMediaOptions;
    }
}
