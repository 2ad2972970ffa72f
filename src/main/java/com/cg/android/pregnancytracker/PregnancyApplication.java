package com.cg.android.pregnancytracker;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.cg.android.pregnancytracker.utils.CgUtils;

/**
 * Registers the reminder channel at process start, before anything can post a notification, and
 * initialises analytics.
 */
public class PregnancyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        CgUtils.initFlurryAnalytics(this);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications must be built with this same ID to land in this channel.
            String CHANNEL_ID = "channel_id_" + getPackageName();
            CharSequence name = "Reminder Notifications";
            String description = "";
            // High importance lets reminders show as heads-up notifications.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
