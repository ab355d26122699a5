// A small stand-in for the video player SDK's source model, written for this project, not the real thing.
package com.brightcove.player.model;

import java.util.Map;

/**
 * One rendition of a video: its URL and properties such as "size" (an Integer).
 */
public class Source {
    private final String url;
    private final Map<String, Object> properties;

    public Source(String url, Map<String, Object> properties) {
        this.url = url;
        this.properties = properties;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
