// A small stand-in for the notification hub SDK's push handler, written for this project, not the real thing.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Base class of the app's push handler; NotificationsManager creates one per push.
 */
public class NotificationsHandler {
    public void onReceive(Context context, Bundle bundle) {
    }
}
