/*
 * Describes the outcome as public fields. The one-string constructor means success with only a
 * message, the two-string one means failure with a detail and a message, and the three-argument
 * one sets all three explicitly.
 */
package com.obrorix.player.radio.fm.server.download;

/**
 * 下载结果。
 **/
public class DownloadResult {

    public boolean success;

    public String detail;

    public String message;

    public DownloadResult(String message) {
        this.success = true;
        this.message = message;
    }

    public DownloadResult(boolean success, String detail, String message) {
        this.success = success;
        this.detail = detail;
        this.message = message;
    }

    public DownloadResult(String detail, String message) {
        this.success = false;
        this.detail = detail;
        this.message = message;
    }
}
