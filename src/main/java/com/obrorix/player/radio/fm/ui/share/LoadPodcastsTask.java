/*
 * Loads the non-folder, non-deleted playlists, ordered by upper-cased title, on a background
 * thread. Then, on the main thread, it copies them into the owning SharePodcastsFragment and
 * refreshes that fragment's grid and selection bar.
 */
package com.obrorix.player.radio.fm.ui.share;

import android.os.AsyncTask;

import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.ArrayList;
import java.util.List;

class LoadPodcastsTask extends AsyncTask<String, Integer, List<Podcast2>> {
  final SharePodcastsFragment fragment;

  LoadPodcastsTask(SharePodcastsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected List<Podcast2> doInBackground(String... params) {
    return queryPodcasts(params);
  }

  @Override
  protected void onPostExecute(List<Podcast2> podcasts) {
    showPodcasts(podcasts);
  }

  protected List<Podcast2> queryPodcasts(String... params) {
    // A detached fragment yields null, which showPodcasts treats as nothing to show.
    if (fragment.getActivity() == null) {
      return null;
    }

    final ArrayList<Podcast2> podcasts = new ArrayList();

    fragment.playlistStore.filterPlaylists("is_folder = 0 AND is_deleted = 0 ORDER BY UPPER(title) ASC", AddToListPredicate.create(podcasts));

    return podcasts;
  }

  protected void showPodcasts(List<Podcast2> podcasts) {
    // The fragment cancels this task in onPause, so results that arrive late are dropped.
    if (podcasts == null || isCancelled()) {
      return;
    }

    fragment.podcasts.clear();
    fragment.podcasts.addAll(podcasts);

    fragment.adapter.notifyDataSetChanged();
    fragment.updateSelectionUi();
  }
}
