/*
 * Registers the device's Firebase token with a notification hub and keeps the result in the
 * default shared preferences. onHandleIntent reads the current token and checks it against the
 * saved "registrationID" and "FCMtoken" entries. If there is no saved registration, or the token
 * has changed, it calls hub.register and stores the new registration id and token. Otherwise it
 * stores nothing. Any exception is logged and nothing is saved, so the next run tries again.
 */
package com.mm.consumer.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.messaging.Registration;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private NotificationHub hub;

    /**
     * IntentService runs onHandleIntent on its own worker thread, one intent at a time, so the
     * blocking token and register calls stay off the main thread. TAG names that thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get a FirebaseInstanceId

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String FCM_token = null;
        try {
            FCM_token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "FCM Registration Token: " + FCM_token);

            // Check if we've successfully registered with NH

            String regID = prefs.getString("registrationID", null);

            // No stored registration id means no registration has completed yet, so the current
            // token is registered.
            if( regID == null) {
                NotificationHub hub = new NotificationHub("YOUR_HUB_NAME",
                        "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY", this);

                Log.d(TAG, "Attempting a new registration with NH using FCM token : " + FCM_token);

                Registration registration = hub.register(FCM_token);
                regID = registration.getRegistrationId();


                String message = "New NH Registration Successfully - RegId : " + regID;

                Log.d(TAG, message);

                // Save the NH regID and the token it was registered with.
                prefs.edit().putString("registrationID", regID).apply();
                // Both keys are written only after register returns, so a failed register leaves
                // the earlier pair untouched. apply writes to disk asynchronously.
                prefs.edit().putString("FCMtoken", FCM_token).apply();
            }
                    else if(!prefs.getString("FCMtoken","").equals(FCM_token)) {

                    // Reached when a registration exists but the token saved with it differs from
                    // the current one. Because the default is "", a missing saved token counts as
                    // different from any non-null token.
                    NotificationHub hub = new NotificationHub("YOUR_HUB_NAME",
                            "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY", this);
                    Log.d(TAG, "NH Registration refreshing with token : " + FCM_token);
                    Registration registration = hub.register(FCM_token);
                    regID = registration.getRegistrationId();


                    String message = "New NH Registration Successfully - RegId : " + regID;

                    Log.d(TAG, message);

                    // Save the NH regID and the token it was registered with.
                    prefs.edit().putString("registrationID", regID).apply();
                    prefs.edit().putString("FCMtoken", FCM_token).apply();
                }
            else {
                String message = "Previously Registered Successfully - RegId : " + regID;
            }

        } catch (Exception e) {
            // Covers failures from getToken and from register alike. The method then ends without
            // changing preferences.
            Log.e(TAG, "Failed to complete registration", e);
        }
    }
}
