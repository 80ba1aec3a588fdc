/*
 * A checked exception that carries no message or data, so catchers can go only by its type.
 */
package com.obrorix.player.radio.fm.server.download;

import java.io.Serializable;

public class DownloadFailedException extends Exception implements Serializable {
}
