package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/** File helpers shared by the screens. */
public class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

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
