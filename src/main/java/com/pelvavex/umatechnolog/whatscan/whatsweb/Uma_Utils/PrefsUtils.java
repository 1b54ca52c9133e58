/*
 * Wraps one private preferences file, status_settings, with typed getters and setters, and stores
 * four lists of status file names as string sets. Writes use apply, so they return before the disk
 * write finishes, while later reads in the process already see the new value. Loading rebuilds
 * list items that carry only a file name.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.ImageStatus;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.MediaFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The status screens' settings, and the status files that the receivers saw last, kept across
 * runs. Of those files only the names are kept: the receivers compare names and counts.
 */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("status_settings", Context.MODE_PRIVATE);
    }

    /** An unset key reads as "". */
    public static String getString(Context context, String key) {
        // FileUtils.getSavePath and the grid's column setting rely on this empty default to fall
        // back to their own values.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // An unset key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Names go into a set, so duplicates are stored once: three files named a.jpg, a.jpg and b.jpg
     * keep two names. Path, size and the downloaded flag are not stored.
     */
    private static void saveNames(Context context, String key, List<? extends MediaFile> files) {
        Set<String> names = new HashSet<>();
        for (MediaFile file : files) {
            names.add(file.getFileName());
        }
        prefs(context).edit().putStringSet(key, names).apply();
    }

    private static ArrayList<ImageStatus> loadNames(Context context, String key) {
        ArrayList<ImageStatus> files = new ArrayList<>();
        // A missing key reads as an empty set, which gives an empty list. Items come out in the
        // set's iteration order, so the original list order is not kept.
        for (String name : prefs(context).getStringSet(key, new HashSet<>())) {
            ImageStatus file = new ImageStatus();
            file.setFileName(name);
            files.add(file);
        }
        return files;
    }

    public static ArrayList<ImageStatus> loadNotifiedImages(Context context) {
        return loadNames(context, "notifiedImages");
    }

    public static void saveNotifiedImages(Context context, List<ImageStatus> images) {
        saveNames(context, "notifiedImages", images);
    }

    public static ArrayList<MediaFile> loadNotifiedVideos(Context context) {
        // Copied into a new list because an ArrayList<ImageStatus> is not an ArrayList<MediaFile>;
        // the items are still ImageStatus objects.
        return new ArrayList<>(loadNames(context, "notifiedVideos"));
    }

    public static void saveNotifiedVideos(Context context, List<MediaFile> videos) {
        saveNames(context, "notifiedVideos", videos);
    }

    public static ArrayList<ImageStatus> loadSavedImages(Context context) {
        return loadNames(context, "savedImages");
    }

    public static void saveSavedImages(Context context, List<ImageStatus> images) {
        saveNames(context, "savedImages", images);
    }

    public static ArrayList<MediaFile> loadSavedVideos(Context context) {
        return new ArrayList<>(loadNames(context, "savedVideos"));
    }

    public static void saveSavedVideos(Context context, List<MediaFile> videos) {
        saveNames(context, "savedVideos", videos);
    }
}
