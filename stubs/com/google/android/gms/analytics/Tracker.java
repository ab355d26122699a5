// A small stand-in for the device services analytics tracker, written for this project, not the real thing.
package com.google.android.gms.analytics;

/**
 * Empty here, while the analytics Tracker has methods such as send and set.
 */
public class Tracker {
}
