package au.com.cytera.common.sqlite;

import au.com.cytera.sqlite.SqlDataAccess.Record;

/**
 * An episode record together with the podcast record it belongs to.
 */
public class EpisodePodcastPair {
    private final Record episode;
    private final Record podcast;

    public EpisodePodcastPair(Record episode, Record podcast) {
        this.episode = episode;
        this.podcast = podcast;
    }

    public Record getEpisode() {
        return episode;
    }

    public Record getPodcast() {
        return podcast;
    }
}
