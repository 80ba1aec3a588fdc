package com.obrorix.player.radio.fm.data;

/**
 * What a shared link opens: the podcast, and, when the link names one, an episode and the
 * position in seconds to start it from.
 */
public class StartingEpisode {
    private Podcast2 podcast;
    private Episode episode;
    private Double startPosition;

    public StartingEpisode() {
    }

    public StartingEpisode(Podcast2 podcast, Episode episode, Double startPosition) {
        this.podcast = podcast;
        this.episode = episode;
        this.startPosition = startPosition;
    }

    public Podcast2 getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast2 podcast) {
        this.podcast = podcast;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public boolean hasSharedEpisode() {
        return episode != null;
    }

    public boolean hasEpisode() {
        return hasSharedEpisode();
    }

    /** The episode of the link is to be shown to the user, not just its podcast. */
    public boolean shouldNotify() {
        return hasSharedEpisode();
    }

    public Double getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(Double startPosition) {
        this.startPosition = startPosition;
    }

    public Double getStartTime() {
        return startPosition;
    }

    public boolean hasStartPosition() {
        return startPosition != null && startPosition > 0;
    }
}
