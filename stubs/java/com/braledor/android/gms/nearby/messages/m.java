// Stand-in for Google Play services' nearby Strategy (the library is not served here), with the
// short names the app builds it with.
package com.braledor.android.gms.nearby.messages;

public final class m {

    /** Builder */
    public static final class a_2 {
        private int ttlSeconds = DEFAULT_TTL_SECONDS;

        /** setTtlSeconds */
        public a_2 b(int ttlSeconds) {
            this.ttlSeconds = ttlSeconds;
            return this;
        }

        /** build */
        public m a() {
            return new m(ttlSeconds);
        }
    }

    static final int DEFAULT_TTL_SECONDS = 300;

    final int ttlSeconds;

    private m(int ttlSeconds) {
        this.ttlSeconds = ttlSeconds;
    }
}
