/*
 * Builds a notification that promotes one feature, chosen by an index stored in preferences, using
 * the feature's label as text and its icon as a big picture. createFeatureNotification gets the
 * label and icon through getFeatureInfo. It then wraps a launch of SplashScreen, carrying the
 * label as an extra, in a PendingIntent. The notification is built on the "TextOverPhotos" channel
 * that createNotificationChannel registers. It is returned to the caller and not posted here.
 */
package com.km.textoverphoto.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.km.textoverphoto.R;
import com.km.textoverphoto.SplashScreen;
import com.km.textoverphoto.background.BackgroundIds;

import java.util.ArrayList;

public class NotificationHelper {
    /**
     * Registers the "TextOverPhotos" channel, whose id must match the one passed to
     * NotificationCompat.Builder below. It can safely run before every build, because recreating
     * an existing channel keeps the user's settings for it.
     */
    public static void createNotificationChannel(Context context) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        else {
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.channel_to_show_notification);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("TextOverPhotos", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager mNotificationManager =
                    context.getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Pairs labelIds and iconIds by position, so iconIds must be at least as long as labelIds. The
     * stored feature index selects the pair; an index at or beyond the label count throws
     * IndexOutOfBoundsException. The result reuses TextStyleData fields: text holds the message,
     * fontName the raw label, and colorValue the icon's drawable id.
     */
    private static TextStyleData getFeatureInfo(Context context) {
        //GET NEW FEATURE INFO BY INDEX
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();
        int[] labelIds = BackgroundIds.labelIds;
        int[] iconIds = BackgroundIds.iconIds;
        for (int i = 0; i < labelIds.length; i++) {
            labels.add(context.getString(labelIds[i]));
            icons.add(iconIds[i]);
        }

        int nextFeatureId = PreferenceHelper.getFeatureIndex(context);
        Log.e("KM", "Current feature index :" + nextFeatureId);

        String text = labels.get(nextFeatureId);
        int iconId = icons.get(nextFeatureId);
        TextStyleData textStyleData = new TextStyleData();
        textStyleData.text = context.getString(R.string.checkout_new_feature) + " " + text;
        textStyleData.fontName = text;
        textStyleData.colorValue = iconId;
        return textStyleData;
    }

    public static Notification createFeatureNotification(Context context) {
        TextStyleData textStyleData = getFeatureInfo(context);
        if (textStyleData != null) {
            // Decoded once and reused as the large icon, the big picture and the big-picture large
            // icon.
            Bitmap bitmap32 = BitmapFactory.decodeResource(context.getResources(), textStyleData.colorValue);
            String text = textStyleData.text;
            Notification notification;
            Intent notificationIntent = new Intent(context, SplashScreen.class);
            // NEW_TASK combined with CLEAR_TASK replaces any existing task of the app with a fresh
            // splash screen.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("isFromNotification", true);
            // The feature label is sent as templateId for SplashScreen to read.
            notificationIntent.putExtra("templateId", textStyleData.fontName);


            PendingIntent pendingIntent = null;
            // From API 31, a PendingIntent must state its mutability explicitly. Request code 210
            // with FLAG_UPDATE_CURRENT replaces the extras of any earlier pending intent that has
            // the same code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 210,
                        notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 210,
                        notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap32);
            bigPictureStyle.setBigContentTitle(context.getString(R.string.app_name));
            bigPictureStyle.setSummaryText(text);
            bigPictureStyle.bigLargeIcon(bitmap32);

            // The channel is created right before building so the builder's channel id exists on
            // API 26+; below 26 the call returns at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                createNotificationChannel(context);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "TextOverPhotos");

                builder.setContentIntent(pendingIntent);
                builder.setContentTitle(context.getString(R.string.app_name));
                builder.setContentText(text);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setLargeIcon(bitmap32);
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                builder.setStyle(bigPictureStyle);

                notification = builder.build();
                // Auto-cancel removes the notification when the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            } else {

                // Below API 16, the activity is launched through a TaskStackBuilder back stack
                // instead of the flagged intent above.
                Intent resultIntent = new Intent(context, SplashScreen.class);
                resultIntent.putExtra("isFromNotification", true);
                resultIntent.putExtra("templateId", textStyleData.fontName);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = stackBuilder.getPendingIntent(210, PendingIntent.FLAG_MUTABLE);
                } else {
                    resultPendingIntent = stackBuilder.getPendingIntent(210, PendingIntent.FLAG_ONE_SHOT);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setAutoCancel(true);
                builder.setLargeIcon(bitmap32);

                builder.setContentIntent(resultPendingIntent);
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

                builder.setContentTitle(context.getString(R.string.app_name));
                builder.setContentText(text);
                builder.setStyle(bigPictureStyle);

                notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
            return notification;
        }
        return null;
    }
}
