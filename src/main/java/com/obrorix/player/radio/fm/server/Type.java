/*
 * Serializable description of one podcast variant: a display name, a stream url and a uuid.
 * Podcast uses the name to label the choices and the url to build the chosen Episode.
 */
package com.obrorix.player.radio.fm.server;

import java.io.Serializable;

public class Type implements Serializable {
    private String url;
    private String name;
    private String uuid;

    /** The uuid of the podcast this variant is. */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
