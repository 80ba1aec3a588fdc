package com.obrorix.player.radio.fm.server;

/**
 * A discovery region: its lower-case ISO code (empty for all regions) and its name.
 */
public class Country {
    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
