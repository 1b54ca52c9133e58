package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The status screens' settings, kept across runs. */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("status_settings", Context.MODE_PRIVATE);
    }

    /** An unset key reads as "". */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
