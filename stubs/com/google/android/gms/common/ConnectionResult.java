// A small stand-in for the device services result codes, written for this project, not the real thing.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
