package com.pelvavex.umatechnolog.whatscan.whatsweb.files.listener;

import java.io.File;
import java.util.ArrayList;

/** What a FileLoader reports for one category id, on the main thread. */
public interface CleanerCallback {
    void onCountUpdated(int type, int count, long size);

    void addScannedFiles(ArrayList<File> files, int from, String name);

    void hideProgress(int type);
}
