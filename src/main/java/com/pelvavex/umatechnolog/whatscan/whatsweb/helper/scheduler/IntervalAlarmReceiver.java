/*
 * Handles the file-size alarm and holds the notify helper that both cleaner alarms use. When a
 * broadcast arrives with notifications enabled, it sums the lengths of every scanned file, formats
 * the total and posts it as notification 1. CountAlarmReceiver posts through the same helper with
 * id 2.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerWhatsMain;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.FileUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.FileLoader;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.NotiPreferences;

/** The file-size alarm: tells how much room WhatsApp's media take, when notifications are on. */
public class IntervalAlarmReceiver extends BroadcastReceiver {
    /**
     * A single channel id is shared by both cleaner notifications.
     */
    private static final String CHANNEL = "cleaner";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (new NotiPreferences(context).isNotificationEnabled()) {
            notify(context, 1, context.getString(R.string.cleaner_noti_size,
                    FileUtils.formatSize(FileLoader.totalSize(FileLoader.scanAll()))));
        }
    }

    /** Posts the cleaner's notification; a tap opens the cleaner screen. */
    static void notify(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 on. Creating a channel whose id already exists does not
        // add a second one, so this can run on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.cleaner_noti_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id doubles as the request code, which keeps the size and count notices
        // on separate PendingIntents.
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, CleanerWhatsMain.class), 0);
        // Posting with an id already shown replaces that notification, so each kind appears at
        // most once. Auto-cancel removes it when tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle(context.getString(R.string.cleaner_noti_title))
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
