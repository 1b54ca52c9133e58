/*
 * Grid adapter for cleaner files with a selection mode held in the selected list. While the list
 * is empty, a tap hands the file to the listener, and a long press selects that file and posts
 * ActionEvent 9999. Once it is non-empty, taps toggle files, and emptying it posts 8888. setFiles
 * replaces the data, drops the selection and reports the new count. Share and delete act on the
 * selection. Delete removes files from the MediaStore and disk, drops them from the grid and posts
 * 9001.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.files.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.ShareUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.ActionEvent;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.FileDeleter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * The cleaner's grid of files. A long press starts selection (ActionEvent 9999), taps then toggle
 * files, and emptying the selection ends it (8888). A delete posts 9001 so the screen reloads.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    /**
     * Implemented by the hosting screen. It receives taps made outside selection mode and the file
     * count after each setFiles.
     */
    public interface FileAdapterListener {
        void onItemClick(File file);

        void onPositionChanged(int totalItemCount);
    }

    private final Activity activity;
    private final FileAdapterListener listener;
    private final ArrayList<File> files = new ArrayList<>();
    /**
     * A subset of files whose emptiness decides whether taps open or toggle. Membership uses
     * File.equals, which compares paths.
     */
    private final ArrayList<File> selected = new ArrayList<>();
    /**
     * Media type name passed to setFiles, such as "Voice" or "Image". onBindViewHolder uses it to
     * choose between a plain icon and a thumbnail.
     */
    private String name;

    public FileAdapter(Activity activity, FileAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Copies the caller's list instead of keeping it, so later removals here leave the caller's
     * list unchanged.
     */
    public void setFiles(ArrayList<File> list, String name) {
        this.name = name;
        files.clear();
        files.addAll(list);
        // A new list starts outside selection mode, and no ActionEvent is posted for that.
        selected.clear();
        notifyDataSetChanged();
        listener.onPositionChanged(files.size());
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Leaves selection mode without posting any ActionEvent.
     */
    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : selected) {
            uris.add(ShareUtils.getFileUri(activity, file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving app read the FileProvider uris it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.cleaner_share)));
    }

    public void deleteSelected() {
        delete(false);
    }

    /** Voice notes sit in a folder per week: a folder left empty goes too. */
    public void deleteSelectedVoice() {
        delete(true);
    }

    /**
     * Example: deleting the only note in a weekly voice folder leaves list() empty, so with
     * emptyFolders true the folder is deleted too.
     */
    private void delete(boolean emptyFolders) {
        for (File file : selected) {
            // The MediaStore entry is removed first, matched by the file's absolute path. Neither
            // delete's result is checked.
            FileDeleter.deleteFromMediaStore(activity.getContentResolver(), file);
            file.delete();
            // list() returns null when the parent cannot be read, and in that case the folder
            // stays.
            String[] left = file.getParentFile().list();
            if (emptyFolders && left != null && left.length == 0) {
                file.getParentFile().delete();
            }
        }
        // removeAll matches by File.equals, so every selected file leaves the grid even when its
        // delete failed.
        files.removeAll(selected);
        selected.clear();
        notifyDataSetChanged();
        // 9001 tells the cleaner screens that files were deleted and their lists reload.
        EventBus.getDefault().post(new ActionEvent(9001));
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(activity).inflate(R.layout.cleaner_file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        // These types have no image to decode, so they get a generic file icon. Every other type
        // is thumbnailed by Glide from the file itself.
        if (name.equals("Voice") || name.equals("Audio") || name.equals("Doc") || name.equals("Database")) {
            holder.thumb.setImageResource(R.drawable.cleaner_ic_file);
        } else {
            Glide.with(activity).load(file).into(holder.thumb);
        }
        // Visibility is set in both directions because recycled holders keep whatever state they
        // had before.
        holder.check.setVisibility(selected.contains(file) ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's file. A rebind after recycling installs fresh listeners
        // for the new file.
        holder.itemView.setOnClickListener(v -> {
            if (selected.isEmpty()) {
                listener.onItemClick(file);
                return;
            }
            toggle(file);
            // Toggling off the last selected file ends selection mode.
            if (selected.isEmpty()) {
                EventBus.getDefault().post(new ActionEvent(8888));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // During selection a long press only consumes the event. Returning true keeps a click
            // from following.
            if (selected.isEmpty()) {
                toggle(file);
                EventBus.getDefault().post(new ActionEvent(9999));
            }
            return true;
        });
    }

    private void toggle(File file) {
        if (!selected.remove(file)) {
            selected.add(file);
        }
        // files.indexOf finds the row, so only that row's check mark is redrawn.
        notifyItemChanged(files.indexOf(file));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final View check;

        FileHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.thumb);
            name = view.findViewById(R.id.file_name);
            check = view.findViewById(R.id.check);
        }
    }
}
