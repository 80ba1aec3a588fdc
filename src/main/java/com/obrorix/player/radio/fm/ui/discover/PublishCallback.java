/*
 * Passes the outcome of a publish call to the fragment's onPublishResult, which clears or
 * reschedules the publish flags. forFragment creates a new instance per call, each holding the
 * fragment it reports to.
 */
package com.obrorix.player.radio.fm.ui.discover;

import com.braledor.android.gms.common.api.Status;

final class PublishCallback implements com.braledor.android.gms.common.api.g
{
    private final NearbyPodcastsFragment fragment;

    private PublishCallback(final NearbyPodcastsFragment fragment)
    {
        this.fragment = fragment;
    }

    public static com.braledor.android.gms.common.api.g forFragment(final NearbyPodcastsFragment fragment)
    {
        return new PublishCallback(fragment);
    }

    @Override
    public void a(final com.braledor.android.gms.common.api.f result)
    {
        // The result is cast to Status, so any other result type makes the cast throw
        // ClassCastException.
        fragment.onPublishResult((Status)result);
    }
}
