package com.obrorix.player.radio.fm.server;

import org.json.JSONObject;

/**
 * Reads of the server's JSON that tell a missing or null field from a value.
 */
public final class JsonFields {
    private JsonFields() {
    }

    /** The field as text, or null when it is missing or JSON null. */
    public static String getString(JSONObject json, String name) {
        return (json == null || json.isNull(name)) ? null : json.optString(name, null);
    }
}
