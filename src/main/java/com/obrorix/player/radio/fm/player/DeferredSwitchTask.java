/*
 * Runnable that fixes a controller, the current and next episode and an autoplay flag at
 * construction, then passes them unchanged to replaceEpisode when run, so the call uses the values
 * captured when the task was made.
 */
package com.obrorix.player.radio.fm.player;


import com.obrorix.player.radio.fm.data.Episode;

final class DeferredSwitchTask implements Runnable {

    private final PlaybackController owner;

    private final Episode episode;

    private final Episode nextEpisode;

    private final boolean autoPlay;

    private DeferredSwitchTask(PlaybackController owner, Episode episode, Episode nextEpisode, boolean autoPlay) {
        this.owner = owner;
        this.episode = episode;
        this.nextEpisode = nextEpisode;
        this.autoPlay = autoPlay;
    }

    public static Runnable of(PlaybackController owner, Episode episode, Episode nextEpisode, boolean autoPlay) {
        return new DeferredSwitchTask(owner, episode, nextEpisode, autoPlay);
    }

    @Override
    public void run() {
        owner.replaceEpisode(episode, nextEpisode, autoPlay);
    }
}
