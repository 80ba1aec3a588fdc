/*
 * Checked exception holding either a wrapped cause or a plain message.
 */
package com.obrorix.player.radio.fm.service;

@SuppressWarnings("serial")
public class PocketCastsSyncException extends Exception {
	public PocketCastsSyncException(Exception e) {
		super(e);
	}

	public PocketCastsSyncException(String cause) {
		super(cause);
	}
}
