// Stand-in for Google Play services' Api (the library is not served here).
package com.braledor.android.gms.common.api;

/** Names one API an API client can be built with. */
public class Api<O> {

    /** Identifies the client of one API inside an API client. */
    public static class ClientKey<C> {
        public ClientKey() {
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
