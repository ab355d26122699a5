// A small stand-in for the video player SDK's lookup callback, written for this project, not the real thing.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Receives the result of a Catalog lookup on the main thread.
 */
public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
