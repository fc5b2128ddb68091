/*
 * Holds the local url of a cached video that is handed to the player.
 */
package com.melvabex.assist;

/**
 * Where the player reads a cached video from.
 */
public class PlayUrl {

    private final String url;

    public PlayUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
