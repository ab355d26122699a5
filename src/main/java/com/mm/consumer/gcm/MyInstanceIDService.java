/*
 * Reacts to a refreshed Firebase instance token by starting RegistrationIntentService, which
 * registers the token again when it differs from the saved one.
 */
package com.mm.consumer.gcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyInstanceIDService";
    @Override
    public void onTokenRefresh() {
        Log.d("MyInstanceIDService", "Refreshing GCM Registration Token");
        startService(new Intent(this, RegistrationIntentService.class));

    }
}
