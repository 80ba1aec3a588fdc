// Stand-in for Google Play services' wearable DataApi (the library is not served here). The app
// reaches it as Wearable.DataApi (q.a) and calls it under the short name a.
package com.braledor.android.gms.wearable;

import com.braledor.android.gms.common.api.PendingResult;
import com.braledor.android.gms.common.api.Status;
import com.braledor.android.gms.common.api.c_2;

public interface DataApi {
    /** putDataItem */
    PendingResult<Status> a(c_2 client, p request);
}
