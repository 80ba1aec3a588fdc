/*
 * Describes one playable episode or directory entry: text fields, an image, a guid and a stream
 * url. The guid does double duty as the uuid reported through PodcastInfo and as the fallback
 * address when no url is set, while equality rests only on the url.
 */
package com.obrorix.player.radio.fm.server;

import java.io.Serializable;

public class Episode implements Serializable, PodcastInfo {
    private String title;
    private String author;
    private String guid;
    private String imageUrl;
    private String description;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    private String url;


    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * True for both null and empty, so "" counts as missing.
     */
    public boolean hasNoUrl() {
        return this.url == null || this.url.length() == 0;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** A directory list names the podcast's uuid in the guid. */
    @Override
    public String getUuid() {
        return this.guid;
    }

    /**
     * Example: url "" with guid "abc" gives "abc"; any non-empty url is returned regardless of
     * guid.
     */
    public String getPlayableUrl() {
        return hasNoUrl() ? guid : url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Episode) {
            Episode otherEpisode = (Episode)o;
            if (otherEpisode.getUrl() != null && getUrl() != null) {
                return otherEpisode.getUrl().equals(getUrl());
            }
        }
        return false;
    }
}
