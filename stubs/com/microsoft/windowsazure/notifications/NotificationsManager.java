// A small stand-in for the notification hub SDK's push dispatcher, written for this project, not the real thing.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * Keeps the app's handler class and hands each incoming push broadcast to a new instance of it.
 */
public class NotificationsManager {
    private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    private static final String TAG = "NotificationsManager";
    private static Class<? extends NotificationsHandler> handlerClass;
    private static BroadcastReceiver receiver;

    public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> notificationsHandlerClass) {
        handlerClass = notificationsHandlerClass;
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    handlerClass.getDeclaredConstructor().newInstance().onReceive(context, intent.getExtras());
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "cannot create " + handlerClass, e);
                }
            }
        };
        Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(RECEIVE_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }
}
