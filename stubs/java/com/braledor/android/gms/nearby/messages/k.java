// Stand-in for Google Play services' nearby PublishOptions (the library is not served here), with
// the short names the app builds it with.
package com.braledor.android.gms.nearby.messages;

public final class k {

    /** Builder */
    public static final class a_2 {
        private m strategy;
        private j callback;

        /** setStrategy */
        public a_2 a(m strategy) {
            this.strategy = strategy;
            return this;
        }

        /** setCallback */
        public a_2 a(j callback) {
            this.callback = callback;
            return this;
        }

        /** build */
        public k a() {
            return new k(strategy, callback);
        }
    }

    final m strategy;
    final j callback;

    private k(m strategy, j callback) {
        this.strategy = strategy;
        this.callback = callback;
    }
}
