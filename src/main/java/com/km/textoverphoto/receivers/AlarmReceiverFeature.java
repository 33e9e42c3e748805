package com.km.textoverphoto.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.km.textoverphoto.background.BackgroundIds;
import com.km.textoverphoto.utility.NotificationHelper;
import com.km.textoverphoto.utility.PreferenceHelper;

/**
 * Receives AlarmScheduler's daily alarm: posts the "new feature" notification for the current
 * feature index, records the time, and moves on to the next feature for the next day.
 */
public class AlarmReceiverFeature extends BroadcastReceiver {
    private static final int NOTIFICATION_ID = 210;

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = NotificationHelper.createFeatureNotification(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
        PreferenceHelper.setLastNotifDate(context, System.currentTimeMillis());
        PreferenceHelper.setFeatureIndex(context, (PreferenceHelper.getFeatureIndex(context) + 1) % BackgroundIds.labelIds.length);
    }
}
