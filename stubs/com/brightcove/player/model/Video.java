// A small stand-in for the video player SDK's video model, written for this project, not the real thing.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.util.Map;

/**
 * A video record: properties ("name", "stillImageUri") and its sources by delivery type.
 */
public class Video {
    private final Map<String, Object> properties;
    private final Map<DeliveryType, SourceCollection> sourceCollections;

    public Video(Map<String, Object> properties, Map<DeliveryType, SourceCollection> sourceCollections) {
        this.properties = properties;
        this.sourceCollections = sourceCollections;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    public String getStillImageUri() {
        return (String) properties.get("stillImageUri");
    }
}
