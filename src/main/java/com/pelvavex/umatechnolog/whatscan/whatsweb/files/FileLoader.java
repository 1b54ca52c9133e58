package com.pelvavex.umatechnolog.whatscan.whatsweb.files;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.pelvavex.umatechnolog.whatscan.whatsweb.files.listener.CleanerCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans one category of WhatsApp's media on external storage in the background and reports it on
 * the main thread. Ids: 1 images, 2 video, 3 audio, 4 voice notes, 5 documents, 6 databases,
 * 7 GIFs, 8 profile photos, 9 wallpapers; 10 to 14 the Sent folders of GIFs, video, images, audio
 * and documents.
 */
public class FileLoader {
    private static final String[] FOLDERS = {null, "Media/WhatsApp Images", "Media/WhatsApp Video",
            "Media/WhatsApp Audio", "Media/WhatsApp Voice Notes", "Media/WhatsApp Documents",
            "Databases", "Media/WhatsApp Animated Gifs", "Media/WhatsApp Profile Photos",
            "Media/WallPaper", "Media/WhatsApp Animated Gifs/Sent", "Media/WhatsApp Video/Sent",
            "Media/WhatsApp Images/Sent", "Media/WhatsApp Audio/Sent", "Media/WhatsApp Documents/Sent"};
    private static final String[] NAMES = {null, "Image", "Video", "Audio", "Voice", "Doc", "Database",
            "Gif", "ProfilePic", "WallPaper", "Gif", "Video", "Image", "Audio", "Doc"};

    private final CleanerCallback callback;
    /** A list screen wants the files alone, without the counts and progress of the overview. */
    private final boolean listOnly;

    public FileLoader(CleanerCallback callback) {
        this(callback, false);
    }

    public FileLoader(CleanerCallback callback, boolean listOnly) {
        this.callback = callback;
        this.listOnly = listOnly;
    }

    public void loadFiles(final int id) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<File> files = scan(id);
            long size = totalSize(files);
            main.post(() -> {
                if (!listOnly) {
                    callback.onCountUpdated(id, files.size(), size);
                }
                callback.addScannedFiles(files, id, NAMES[id]);
                if (!listOnly) {
                    callback.hideProgress(id);
                }
            });
        }).start();
    }

    /** The files of one category. The Sent folder is left out, as it has an id of its own. */
    public static ArrayList<File> scan(int id) {
        ArrayList<File> files = new ArrayList<>();
        collect(new File(Environment.getExternalStorageDirectory(), "WhatsApp/" + FOLDERS[id]), files);
        return files;
    }

    /** Every category, as the cleaner screen scans them. */
    public static ArrayList<File> scanAll() {
        ArrayList<File> files = new ArrayList<>();
        for (int id = 1; id < FOLDERS.length; id++) {
            files.addAll(scan(id));
        }
        return files;
    }

    public static long totalSize(ArrayList<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    private static void collect(File folder, ArrayList<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".") || child.getName().equals("Sent")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
