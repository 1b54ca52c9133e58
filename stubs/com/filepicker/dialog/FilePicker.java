/* Stand-in for the com.filepicker FilePicker dialog (not served here): a small folder picker. */
package com.filepicker.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the folders (and, unless told otherwise, the files) of external storage in a dialog:
 * a tap opens a folder, ".." goes up, "Select" reports the open folder's path and a file tap
 * reports the file's.
 */
public class FilePicker {
    public interface OnPathPickedListener {
        void onPathPicked(String path);
    }

    private final Builder builder;
    private OnPathPickedListener listener;

    private FilePicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnPathPickedListener(OnPathPickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File folder) {
        List<File> entries = new ArrayList<>();
        File[] listed = folder.listFiles();
        if (listed != null) {
            for (File file : listed) {
                if ((file.isDirectory() || !builder.onlyDirectories) && (builder.showHidden || !file.isHidden())) {
                    entries.add(file);
                }
            }
        }
        Collections.sort(entries);
        String[] names = new String[entries.size() + 1];
        names[0] = "..";
        for (int i = 0; i < entries.size(); i++) {
            names[i + 1] = entries.get(i).getName();
        }
        new AlertDialog.Builder(builder.activity)
                .setTitle(folder.getPath())
                .setItems(names, (dialog, which) -> {
                    File chosen = which == 0 ? folder.getParentFile() : entries.get(which - 1);
                    if (chosen == null || chosen.isDirectory()) {
                        open(chosen == null ? folder : chosen);
                    } else if (listener != null) {
                        listener.onPathPicked(chosen.getPath());
                    }
                })
                .setPositiveButton("Select", (dialog, which) -> {
                    if (listener != null) {
                        listener.onPathPicked(folder.getPath());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static class Builder {
        private Activity activity;
        private boolean onlyDirectories;
        private boolean showHidden;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** The dialog is shown by the activity; the manager is not needed. */
        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        public Builder setShowOnlyDirectories(boolean onlyDirectories) {
            this.onlyDirectories = onlyDirectories;
            return this;
        }

        public Builder setShowHidden(boolean showHidden) {
            this.showHidden = showHidden;
            return this;
        }

        /** Folders are told apart by setShowOnlyDirectories; the filter name is not needed. */
        public Builder setFilter(String filter) {
            return this;
        }

        public FilePicker build() {
            return new FilePicker(this);
        }
    }
}
