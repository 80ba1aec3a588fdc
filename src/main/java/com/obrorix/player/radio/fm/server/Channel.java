/*
 * Serializable bundle pairing one podcast with its episode list and a subscription flag, with no
 * logic beyond plain getters and setters.
 */
package com.obrorix.player.radio.fm.server;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {
    private com.obrorix.player.radio.fm.server.Podcast podcast;
    private List<Episode> episodes;
    /**
     * False until setSubscribed is called.
     */
    private boolean subscribed;

    public com.obrorix.player.radio.fm.server.Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(com.obrorix.player.radio.fm.server.Podcast podcast) {
        this.podcast = podcast;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
