// A small stand-in for the notification hub SDK, written for this project, not the real thing:
// registrations stay in memory and in the log; nothing goes over the network.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class NotificationHub {
    private static final String TAG = "NotificationHub";
    private final String hubName;
    private final String connectionString;
    private final Context context;
    private Registration registration;

    public NotificationHub(String hubName, String connectionString, Context context) {
        this.hubName = hubName;
        this.connectionString = connectionString;
        this.context = context;
    }

    /**
     * Registers the push handle; the same hub and handle always give the same registration id.
     */
    public Registration register(String pnsHandle, String... tags) throws Exception {
        // The id is computed locally, while the real SDK gets it from the hub.
        String id = UUID.nameUUIDFromBytes((hubName + "|" + pnsHandle).getBytes(StandardCharsets.UTF_8)).toString();
        registration = new Registration(id);
        Log.d(TAG, "registered " + pnsHandle + " tags " + Arrays.toString(tags) + " as " + id);
        return registration;
    }
}
