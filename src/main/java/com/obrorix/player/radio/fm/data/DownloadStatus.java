/*
 * Download states of an episode; HtmlExporter matches stored statuses by ordinal, so constant
 * order matters.
 */
package com.obrorix.player.radio.fm.data;

public enum DownloadStatus {
    NOT_DOWNLOADED,
    QUEUED,
    DOWNLOADING,
    DOWNLOAD_FAILED,
    DOWNLOADED,
    WAITING_FOR_WIFI,
    WAITING_FOR_POWER
}
