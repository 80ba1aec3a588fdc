package com.obrorix.player.radio.fm.server;

import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.List;

/**
 * Shared podcast lists: publish a list and get its link, read a list by the id in its link.
 * Callbacks run on the main thread.
 */
public interface ShareServer {

    void createShare(String title, String description, List<Podcast2> podcasts, ShareCallback callback);

    void fetchSharedList(String id, ListCallback callback);

    /** The list id in a list link, or null for a null link. */
    String getShareId(String url);

    interface ShareCallback {
        void onShareReady(String url);

        void onShareFailed();
    }

    /** Each podcast of a list comes as an Episode with its uuid in the url. */
    interface ListCallback {
        void onListLoaded(String title, String description, List<Episode> podcasts);

        void onListFailed();
    }
}
