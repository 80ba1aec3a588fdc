/*
 * Four outcomes of a download permission check: allowed, or refused for wifi, for power, or
 * outright.
 */
package com.obrorix.player.radio.fm.manager;

public enum DownloadPermission {
    ALLOWED,
    NOT_ALLOWED_NEED_WIFI,
    NOT_ALLOWED_NEED_POWER,
    NOT_ALLOWED
}
