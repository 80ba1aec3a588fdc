/*
 * Checked exception with an optional message; no constructor takes a cause.
 */
package com.obrorix.player.radio.fm.data;

public class StorageException extends Exception{
    public StorageException() {
        super();
    }

    public StorageException(String ex) {
        super(ex);
    }
}
