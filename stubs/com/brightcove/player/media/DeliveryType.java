// A small stand-in for the video player SDK's delivery types, written for this project, not the real thing.
package com.brightcove.player.media;

/**
 * Only MP4 here, while the SDK's enum also has HLS and DASH.
 */
public enum DeliveryType {
    MP4
}
