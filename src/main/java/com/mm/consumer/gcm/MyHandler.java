/*
 * Turns an incoming push message into one system notification. onReceive takes the message text
 * and an action value from the push bundle and stores the action in appStatus. It then calls
 * sendNotification, which reads that field to choose where a tap leads: the configured live URL
 * for "AppUpdate", a fresh HomeActivity task marked as coming from notifications for
 * "ContentUpdate", or the existing HomeActivity otherwise. The notification is built on a channel
 * on Android 8.0 and later, or with priority, sound and vibration on older versions, and is always
 * posted under the same id.
 */
package com.mm.consumer.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.ui.home.HomeActivity;

public class MyHandler extends NotificationsHandler {
    /**
     * Every post uses this id, so a new push replaces the notification already showing instead of
     * adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Set by onReceive just before sendNotification reads it. A missing "action" key leaves it
     * null, which matches neither named case and so falls to the default branch.
     */
    private String appStatus;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        // Bundle.getString returns null for an absent key, so msg can reach the builder as null.
        String nhMessage = bundle.getString("message");
        appStatus = bundle.getString("action");
        sendNotification(nhMessage, context);
    }

    private void sendNotification(String msg, Context context) {
        PendingIntent pendingIntent;
        // equalsIgnoreCase accepts "appupdate" and "APPUPDATE" alike. Calling it on the literal
        // keeps a null appStatus from throwing.
        if ("AppUpdate".equalsIgnoreCase(appStatus)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Configuration.liveURl));
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("ContentUpdate".equalsIgnoreCase(appStatus)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("From","notifyFrag");
            // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent for HomeActivity, so
            // the new one carries the "From" extra. NEW_TASK plus CLEAR_TASK starts HomeActivity
            // as the only activity in a new task.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            Intent intent = new Intent(context, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity and finishes the activities
            // above it, rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On 8.0 and later this builder is configured in place. On older versions the else branch
        // replaces it with a newly built chain.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = context.getString(R.string.default_notification_channel_id);
            // From 8.0 on, importance comes from the channel rather than from builder priority.
            // IMPORTANCE_HIGH lets the notification make sound and appear as a heads-up. The
            // channel description is set to the current message.
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(msg);
            notificationChannel.setLightColor(context.getResources().getColor(R.color.colorPrimaryDark));
            builder.setSmallIcon(getNotificationIcon());
            builder.setTicker(msg);
            builder.setContentText(msg);
            builder.setAutoCancel(true);
            // The id must match the channel registered just below, or the system will not show the
            // notification on 8.0 and later.
            builder.setChannelId(channel_id);
            builder.setContentIntent(pendingIntent);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            // Before 8.0 there are no channels, so priority, sound, vibration and colour are set
            // on the notification itself. BigTextStyle lets a long message expand past one line.
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setTicker(msg)
                    .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg)).setContentText(msg);
            if (builder != null) {
                builder.setContentIntent(pendingIntent);
            }
        }
        // The notification is posted only when the system returned a NotificationManager.
        if (notificationManager != null && builder != null) {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Chooses the small status-bar icon. From API 21 on it uses the monochrome drawable, because
     * small icons there are drawn from their alpha channel alone. Before that it uses the launcher
     * mipmap.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_monochrome_launcher : R.mipmap.ic_launcher;
    }


}
