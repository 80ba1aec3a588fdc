// Stand-in for Google Play services' wearable data layer (the library is not served here). No watch
// can be had, so data items are only kept on this device, newest per path, and never sent; item()
// reads one back. Every call completes with a status: success while the client is connected with
// the wearable API, API_NOT_CONNECTED otherwise.
package com.braledor.android.gms.wearable;

import com.braledor.android.gms.common.api.PendingResult;
import com.braledor.android.gms.common.api.Status;
import com.braledor.android.gms.common.api.c_2;

import java.util.HashMap;
import java.util.Map;

public final class LocalDataApi implements DataApi {
    private final com.braledor.android.gms.common.api.a_2<?> api;
    private final Map<String, j> items = new HashMap<>();

    public LocalDataApi(com.braledor.android.gms.common.api.a_2<?> api) {
        this.api = api;
    }

    @Override
    public synchronized PendingResult<Status> a(c_2 client, p request) {
        if (!client.isConnectedTo(api)) {
            return new PendingResult<>(new Status(Status.API_NOT_CONNECTED));
        }
        items.put(request.path, request.dataMap);
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    /** The data item kept under a path, as a watch would read it, or null. */
    public synchronized j item(String path) {
        return items.get(path);
    }
}
