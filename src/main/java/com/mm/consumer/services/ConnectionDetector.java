package com.mm.consumer.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a usable network connection at the moment of the call; nothing
 * is cached.
 */
public class ConnectionDetector {

    /**
     * Kept for the detector's lifetime, so an Activity passed here stays reachable as long as the
     * detector does.
     */
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected or connecting; false without a network or a
     * connectivity service.
     */
    @SuppressWarnings("deprecation")
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // getActiveNetworkInfo and NetworkInfo are deprecated on newer Android, hence the
        // suppression.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // "Connecting" counts as true, so a request made right after may still fail for lack of a
        // network.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
