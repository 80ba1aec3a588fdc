/*
 * In-memory map from a podcast id to that podcast's list of data-layer episodes, filled by
 * putEpisodes and read back per id or as the set of cached ids.
 */
package com.obrorix.player.radio.fm.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpisodeCache {
   private Map<String, List<com.obrorix.player.radio.fm.data.Episode>> episodesByPodcast = new HashMap<>();

   public List<com.obrorix.player.radio.fm.data.Episode> getEpisodes(String podcastId) {
      // Returns null for an id never stored.
      return this.episodesByPodcast.get(podcastId);
   }

   public Set<String> getPodcastIds() {
      // This is the map's live key view, so it reflects later puts.
      return this.episodesByPodcast.keySet();
   }

   public void putEpisodes(String podcastId, List<com.obrorix.player.radio.fm.data.Episode> episodes) {
      // Replaces any list already stored under the same id.
      this.episodesByPodcast.put(podcastId, episodes);
   }
}
