/*
 * When its broadcast arrives and the notification switch is on, it counts every file across all
 * cleaner categories. The count is posted through IntervalAlarmReceiver.notify under id 2, so it
 * never replaces the size notice, which uses id 1.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.FileLoader;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.NotiPreferences;

/** The file-count alarm: tells how many media files WhatsApp keeps, when notifications are on. */
public class CountAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (new NotiPreferences(context).isNotificationEnabled()) {
            IntervalAlarmReceiver.notify(context, 2,
                    context.getString(R.string.cleaner_noti_count, FileLoader.scanAll().size()));
        }
    }
}
