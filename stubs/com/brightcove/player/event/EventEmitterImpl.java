// A small stand-in for the video player SDK's event emitter, written for this project, not the real thing.
package com.brightcove.player.event;

/**
 * Does nothing, while the SDK's implementation dispatches events to listeners.
 */
public class EventEmitterImpl implements EventEmitter {
}
