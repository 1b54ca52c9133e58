/*
 * Wraps the private video_prefs SharedPreferences, holding two booleans. Only setters exist here,
 * and each saves asynchronously through apply().
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags kept about the video screen's saves. */
public class VideoPreferences {
    private final SharedPreferences prefs;

    public VideoPreferences(Context context) {
        prefs = context.getSharedPreferences("video_prefs", Context.MODE_PRIVATE);
    }

    public void setVideoSaved(boolean saved) {
        prefs.edit().putBoolean("video_saved", saved).apply();
    }

    public void setGalleryUpdated(boolean updated) {
        prefs.edit().putBoolean("gallery_updated", updated).apply();
    }
}
