/*
 * Wraps one URL to fetch, or a placeholder with a null URL when built with the no-argument
 * constructor. The finished flag starts false and is the only state that changes after
 * construction.
 */
package com.obrorix.player.radio.fm.server.download;

public class DownloadRequest {
    private String url;
    private boolean placeholder = false;
    private boolean finished = false;

    public DownloadRequest(String name) {
        this.url = name;
    }

    public DownloadRequest() {
        placeholder = true;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
