// Stand-in for Google Play services' nearby SubscribeOptions (the library is not served here), with
// the short names the app builds it with.
package com.braledor.android.gms.nearby.messages;

public final class o {

    /** Builder */
    public static final class a_2 {
        private m strategy;
        private n callback;

        /** setStrategy */
        public a_2 a(m strategy) {
            this.strategy = strategy;
            return this;
        }

        /** setCallback */
        public a_2 a(n callback) {
            this.callback = callback;
            return this;
        }

        /** build */
        public o a() {
            return new o(strategy, callback);
        }
    }

    final m strategy;
    final n callback;

    private o(m strategy, n callback) {
        this.strategy = strategy;
        this.callback = callback;
    }
}
