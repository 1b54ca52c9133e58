package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/** File helpers shared by the screens. */
public final class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileUtils() {
    }

    /** The folder saved statuses go to: the one picked in the settings, else a folder on external storage. */
    public static String getSavePath(Context context) {
        String path = PrefsUtils.getString(context, "savePath");
        return path.isEmpty() ? new File(Environment.getExternalStorageDirectory(), "WhatsWeb Status").getPath() : path;
    }

    public static void setSavePath(Context context, String path) {
        PrefsUtils.putString(context, "savePath", path);
    }

    /** The folder dir under the save path, made if missing. */
    public static File getSaveDirectory(Context context, String dir) {
        File folder = new File(getSavePath(context), dir);
        folder.mkdirs();
        return folder;
    }

    /** A new image file in the folder dir under the save path. */
    public static File createDownloadFile(Context context, String dir) {
        return new File(getSaveDirectory(context, dir), "status_" + System.currentTimeMillis() + ".jpg");
    }

    /** Copies src to dst, or into dst under its own name when dst is a folder, and shows the copy in the gallery. */
    public static void copyFile(Context context, File src, File dst) throws IOException {
        File target = dst.isDirectory() ? new File(dst, src.getName()) : dst;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, null, null);
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** "<value> <unit>", e.g. "1.5 MB": callers split it on the space. */
    public static String formatSize(long size) {
        int unit = 0;
        double value = size;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + " " + UNITS[unit];
    }

    public static void deleteFiles(List<File> files) {
        for (File file : files) {
            file.delete();
        }
    }
}
