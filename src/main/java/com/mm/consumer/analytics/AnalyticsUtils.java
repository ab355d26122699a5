/*
 * Sends named analytics events to Firebase Analytics, building each event's parameter bundle
 * according to its name, and replays events held in a local database through the same path. A
 * lazily created shared instance is reached through getInstance. getLocalAnalyticsEvent reads
 * every stored row, passes each one to triggerEvent and then deletes the stored table, while
 * postEvents sends a single event directly. Helper methods check whether a Wi-Fi or cellular
 * network is active and cap titles at 100 characters.
 */
package com.mm.consumer.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mm.consumer.db.AnalyticsData;
import com.mm.consumer.db.DbHelper;

import java.util.ArrayList;

public class AnalyticsUtils {
    private static AnalyticsUtils analyticsUtils;

    /**
     * Created on the first call and reused afterwards; the instance holds no state of its own.
     */
    public static AnalyticsUtils getInstance() {
        if (analyticsUtils == null) {
            analyticsUtils = new AnalyticsUtils();
        }
        return analyticsUtils;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        // From API 23 the capabilities of the active network are checked for a Wi-Fi or cellular
        // transport, and older versions check the active network's legacy type instead. Other
        // transports, such as Ethernet, and a missing active network both give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager == null) return result;
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (nc != null) {
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                    result = true;
            }
        } else {
            if (connectivityManager == null) return result;
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    result = true;
            }
        }

        return result;
    }

    private void triggerEvent(Context context, String eventName, String title, String type, String eventId) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // A switch on a String throws NullPointerException when eventName is null. Names not
        // listed here match no case, so nothing is logged for them and no error is raised.
        switch (eventName) {
            case "App_Opened":
            case "Pearl_Enabled":
            case "Pearl_Disabled":
            case "Minimum_Content":
            case "Full_Content":
            case "Abbreviations":
            case "Blood_Test_Results":
            case "Common_Medical_Tests":
            case "Medical_Terms":
            case "Manual_of_Health":
            case "Weights_and_Measures":
                firebaseAnalytics.logEvent(eventName, null);
                break;
            case "Video_View":
               bundle.putString("Title", title);
               // The event id is sent under the parameter key Downloaded.
               bundle.putString("Downloaded", eventId);
               firebaseAnalytics.logEvent(eventName, bundle);
               break;
            case "Pronunciations":
            case "Pearl_Learn_More":
            case "MedicalTopic_View":
               bundle.putString("Title", title);
               firebaseAnalytics.logEvent(eventName, bundle);
               break;
            case "Resources_View":
               bundle.putString("Title", title);
               bundle.putString("Type", type);
               firebaseAnalytics.logEvent(eventName, bundle);
               break;
        }
    }

    /**
     * Stores an analytics event in the local database.
     */
    private void storeEventToLocal(Context context, String eventName, String title, String type, String eventId) {
        AnalyticsData analyticsData = new AnalyticsData();
        analyticsData.setEventName(eventName);
        analyticsData.setEventParamTitle(title);
        analyticsData.setEventParamType(type);
        analyticsData.setEventParamId(eventId);
        DbHelper dbHelper = new DbHelper(context);
        // Each call builds a new DbHelper, and the stored fields can later be replayed by
        // getLocalAnalyticsEvent.
        dbHelper.insertEvent(analyticsData);
    }

    /**
     * Posts all locally stored analytics events and then clears them.
     */
    public void getLocalAnalyticsEvent(Context context) {
        ArrayList<AnalyticsData> analyticsDatas;
        DbHelper dbHelper = new DbHelper(context);
        analyticsDatas = dbHelper.getAnalyticDatas();
        if (analyticsDatas==null||analyticsDatas.size()==0)
            return;
        for (int index = 0; index < analyticsDatas.size(); index++) {
            AnalyticsData analyticsData = analyticsDatas.get(index);
            triggerEvent(context, analyticsData.getEventName(), analyticsData.getEventParamTitle(), analyticsData.getEventParamType(), analyticsData.getEventParamId());
        }

        // The table is cleared only after every row has been sent, including rows whose names
        // triggerEvent ignores, so those rows are discarded rather than kept.
        dbHelper.deleteEventTable();
    }

    /**
     * Posts the event to Firebase Analytics.
     */
    public void postEvents(Context context, String eventName, String title, String type, String eventId) {
        triggerEvent(context, eventName, title, type, eventId);
    }

    public String getTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Titles of 100 characters or more are cut to the first 100, so a 150-character title
            // keeps characters 0 to 99. Shorter titles, empty strings and null come back
            // unchanged.
            if (title.length() >= 100) {
                return title.substring(0, 100);
            } else {
                return title;
            }
        } else {
            return title;
        }
    }
}
