package com.pelvavex.umatechnolog.whatscan.whatsweb.files;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;

/** Removes a file's entry from the MediaStore, so galleries stop listing it. */
public class FileDeleter {
    /** False when the store lists no such file or refuses this app its entry. */
    public static boolean deleteFromMediaStore(ContentResolver resolver, File file) {
        try {
            return resolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}) > 0;
        } catch (SecurityException refused) {
            return false;
        }
    }
}
