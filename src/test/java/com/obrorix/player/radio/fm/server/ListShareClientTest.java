/*
 * Drives ShareServer against the stub server for two failing calls: creating a share from an empty
 * podcast list, and fetching a list whose id comes from a page the stub does not serve. Both
 * callbacks append to one list. Each idleUntil waits for that list to grow, so the second call
 * starts only after the first has answered, which fixes the order asserted at the end.
 */
package com.obrorix.player.radio.fm.server;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.obrorix.player.radio.fm.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share-list client's failures against the stub server (the share screens test its successes). */
@RunWith(RobolectricTestRunner.class)
public class ListShareClientTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    @Test
    public void aListWithoutPodcastsIsRefusedAndAnUnknownListFails() {
        ShareServer shares = get(ShareServer.class);
        List<String> outcomes = new ArrayList<>();
        // The empty list of podcasts is the input that should be refused, and the failure callback
        // records a fixed marker rather than a URL.
        shares.createShare("Nothing", null, new ArrayList<>(), new ShareServer.ShareCallback() {
            @Override
            public void onShareReady(String url) {
                outcomes.add(url);
            }

            @Override
            public void onShareFailed() {
                outcomes.add("share failed");
            }
        });
        idleUntil(() -> outcomes.size() == 1);
        // getShareId derives the id from a URL on the stub server for a page it does not have.
        shares.fetchSharedList(shares.getShareId(server.url() + "/no-such-list.html"), new ShareServer.ListCallback() {
            @Override
            public void onListLoaded(String title, String description, List<Episode> podcasts) {
                outcomes.add(title);
            }

            @Override
            public void onListFailed() {
                outcomes.add("list failed");
            }
        });
        idleUntil(() -> outcomes.size() == 2);
        // Exactly these two markers means that neither success callback ran.
        assertEquals(List.of("share failed", "list failed"), outcomes);
    }
}
