package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's configuration values, held locally in SharedPreferences (no remote-config service is
 * used). A key that holds no value reads as the caller's default.
 */
public class RemoteConfig {
    private final SharedPreferences preferences;

    public RemoteConfig(Context context) {
        preferences = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
