// A small stand-in for the video player SDK's source collection, written for this project, not the real thing.
package com.brightcove.player.model;

import java.util.Set;

/**
 * The sources of one delivery type, in a set with a stable iteration order.
 */
public class SourceCollection {
    private final Set<Source> sources;

    public SourceCollection(Set<Source> sources) {
        this.sources = sources;
    }

    public Set<Source> getSources() {
        return sources;
    }
}
