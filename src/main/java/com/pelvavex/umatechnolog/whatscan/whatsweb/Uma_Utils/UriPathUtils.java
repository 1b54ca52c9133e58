/*
 * Resolves a uri to a file-system path. A file uri gives its path directly. A content uri is asked
 * for the MediaStore DATA column. Any other scheme is rejected with URISyntaxException.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public final class UriPathUtils {
    private UriPathUtils() {
    }

    /** The file path behind a file or content uri; null when the provider names none. */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            throw new URISyntaxException(uri.toString(), "Neither a file nor a content uri");
        }
        // Only the first row is read. A null cursor or an empty result yields null instead of
        // throwing. try-with-resources skips close on a null resource and closes the cursor on
        // every other path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
