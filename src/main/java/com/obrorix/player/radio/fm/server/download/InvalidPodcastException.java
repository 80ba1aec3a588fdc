/*
 * A checked exception that carries no message or fields, so catchers can go only by its type.
 */
package com.obrorix.player.radio.fm.server.download;

import java.io.Serializable;

public class InvalidPodcastException extends Exception implements Serializable {
}
