// Stand-in for Google Play services (not served here): Api under the short names the first commit's
// API call helper uses.
package com.braledor.android.gms.common.api;

public class a_2<O> extends Api<O> {

    /** Api.Client: the connection to one API's service. */
    public interface c_2 {
    }

    /** Api.ClientKey for the clients of one API. */
    public static final class d<C extends c_2> extends Api.ClientKey<C> {
    }

    private final d<?> clientKey = new d<c_2>();

    public a_2(String name) {
        super(name);
    }

    /** getClientKey */
    public d<?> c() {
        return clientKey;
    }
}
