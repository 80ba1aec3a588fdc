package com.obrorix.player.radio.fm.server;

/**
 * A podcast as a server list names it, before it is looked up: its uuid, titles, feed URL and
 * artwork.
 * {@link Episode} is one.
 */
public interface PodcastInfo {
    String getUuid();

    String getTitle();

    String getAuthor();

    String getDescription();

    String getUrl();

    boolean hasNoUrl();

    String getImageUrl();
}
