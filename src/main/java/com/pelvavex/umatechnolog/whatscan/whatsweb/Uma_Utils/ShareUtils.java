/*
 * Small static helpers for sharing files. One checks whether an app with a given package name is
 * installed. The other turns a file into a content uri that other apps can read through the app's
 * FileProvider, and FileAdapter.shareSelected uses it for each selected file.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ShareUtils {
    private ShareUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when no package has that name, so
            // reaching the next line means the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A content uri that other apps may read, through the app's FileProvider. */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
