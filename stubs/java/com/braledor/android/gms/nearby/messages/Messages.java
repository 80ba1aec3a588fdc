// Stand-in for Google Play services' nearby Messages API (the library is not served here). The app
// reaches it as Nearby.Messages (a_2.d) and calls it under the short name a.
package com.braledor.android.gms.nearby.messages;

import com.braledor.android.gms.common.api.PendingResult;
import com.braledor.android.gms.common.api.Status;
import com.braledor.android.gms.common.api.c_2;

public interface Messages {
    /** publish */
    PendingResult<Status> a(c_2 client, Message message, k options);

    /** unpublish */
    PendingResult<Status> a(c_2 client, Message message);

    /** subscribe */
    PendingResult<Status> a(c_2 client, f listener, o options);

    /** unsubscribe */
    PendingResult<Status> a(c_2 client, f listener);
}
