/*
 * Carries one episode uuid so that DownloadService can post it to the downloader's handler, where
 * run calls startDownload on that handler's thread.
 */
package com.obrorix.player.radio.fm.service;

final class DownloadRunnable implements Runnable {

    private final DownloadService service;
    private final String uuid;

    public static Runnable create(DownloadService service, String uuid) { return new DownloadRunnable(service, uuid); }

    private DownloadRunnable(DownloadService service, String uuid) {
        this.service = service;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        service.startDownload(uuid);
    }
}
