package com.obrorix.player.radio.fm.server;

/**
 * A podcast another device lists by uuid. Like the shared lists, it keeps the uuid in the url, so
 * the lists that show and subscribe to {@link Episode}s take it as it is.
 */
public class ServerPodcast extends Episode {

    @Override
    public String getUuid() {
        return getUrl();
    }

    public void setUuid(String uuid) {
        setUrl(uuid);
    }
}
