/*
 * Wraps the private cleaner_noti SharedPreferences. It holds the notification switch that both
 * alarm receivers check, two schedule labels, and a stored file count. Every setter writes with
 * apply(), which updates the in-memory value at once and saves to disk in the background.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cleaner's notification settings (the switch, the file-size and file-count schedule labels)
 * and the overall file count of its last scan.
 */
public class NotiPreferences {
    /**
     * Label returned for a schedule that was never stored.
     */
    private static final String NOT_SET = "Not set";
    private final SharedPreferences prefs;

    public NotiPreferences(Context context) {
        prefs = context.getSharedPreferences("cleaner_noti", Context.MODE_PRIVATE);
    }

    public boolean isNotificationEnabled() {
        // Off until it is set, so neither alarm receiver posts anything before the user turns it
        // on.
        return prefs.getBoolean("enabled", false);
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    public String getFileSizeSchedule() {
        return prefs.getString("file_size_schedule", NOT_SET);
    }

    public void setFileSizeSchedule(String schedule) {
        prefs.edit().putString("file_size_schedule", schedule).apply();
    }

    public String getFileCountSchedule() {
        return prefs.getString("file_count_schedule", NOT_SET);
    }

    public void setFileCountSchedule(String schedule) {
        prefs.edit().putString("file_count_schedule", schedule).apply();
    }

    public int getCount() {
        // Zero when no count has been stored yet.
        return prefs.getInt("count", 0);
    }

    public void setCount(int count) {
        prefs.edit().putInt("count", count).apply();
    }
}
