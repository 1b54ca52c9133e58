/*
 * Lists one folder's status files in a grid and opens a viewer when an item is tapped. Subclasses
 * choose the folder, say whether it holds saved files, and may narrow the filter. onResume
 * rebuilds the list every time the fragment comes back, so files added or deleted elsewhere show
 * up. An image tap fills a shared static list in AppConstants with the folder's images and passes
 * the tapped image's index, so that list must be filled before the viewer starts.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.ImageStatus;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status.ImageViewerActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status.SaveImageViewerActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.VideoActivityWhats;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppConstants;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid of the status images and videos in one folder, newest first, listed again on every
 * resume. An image tap opens the viewer over the folder's images, a video tap the video player.
 */
public abstract class StatusGridFragment extends Fragment {
    /**
     * Files shown by the grid, newest first. The adapter reads this list directly, so it changes
     * only in onResume, followed by notifyDataSetChanged.
     */
    private final List<File> files = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new GridAdapter();

    /** The folder whose statuses are shown. */
    protected abstract File folder(Context context);

    /** True for the app's own saved statuses, which the viewers may delete. */
    protected abstract boolean saved();

    protected boolean shows(File file) {
        return isImage(file) || isVideo(file);
    }

    /**
     * A tag matches anywhere in the name, not only at its end.
     */
    static boolean isImage(File file) {
        String name = file.getName();
        return name.contains(AppConstants.IMAGE_TAG_1) || name.contains(AppConstants.IMAGE_TAG_2)
                || name.contains(AppConstants.IMAGE_TAG_3);
    }

    static boolean isVideo(File file) {
        String name = file.getName();
        return name.contains(AppConstants.VIDEO_TAG_1) || name.contains(AppConstants.VIDEO_TAG_2);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.status_fragment_grid, container, false);
        // The column count is read only when the view is created, so a changed setting applies the
        // next time the view is made.
        grid.setLayoutManager(new GridLayoutManager(getContext(), columnCount()));
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        files.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty.
        File[] listed = folder(requireContext()).listFiles();
        if (listed != null) {
            for (File file : listed) {
                if (shows(file)) {
                    files.add(file);
                }
            }
        }
        // Newest first because b comes before a in the compare: a file modified at 200 sorts ahead
        // of one modified at 100.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        adapter.notifyDataSetChanged();
    }

    /** The "gridColumn" setting reads like "3 in portrait(5 in landscape)"; unset, 2 and 4. */
    private int columnCount() {
        // Runs of non-digits become spaces. For example, "3 in portrait(5 in landscape)" becomes
        // "3 5" and counts {"3", "5"}, so landscape takes 5. An unset setting reads as "" and
        // splits into one empty item, which falls back to the defaults.
        String[] counts = PrefsUtils.getString(requireContext(), "gridColumn").replaceAll("\\D+", " ").trim().split(" ");
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (counts.length != 2) {
            return landscape ? 4 : 2;
        }
        return Integer.parseInt(counts[landscape ? 1 : 0]);
    }

    private void open(File tapped) {
        if (isVideo(tapped)) {
            openVideo(tapped);
            return;
        }
        // The saved viewer deletes and pages over mediaFiles, the status viewer over imageStatuses.
        List<? super ImageStatus> pages = saved() ? AppConstants.mediaFiles : AppConstants.imageStatuses;
        // The wildcard lets one loop fill either ArrayList<ImageStatus> or ArrayList<MediaFile>.
        // Clearing drops the pages left from an earlier tap.
        pages.clear();
        int position = 0;
        for (File file : files) {
            if (isImage(file)) {
                // Position counts images only. For example, with files [image A, video B, image
                // C], tapping C gives 1.
                if (file.equals(tapped)) {
                    position = pages.size();
                }
                ImageStatus page = new ImageStatus();
                page.setPath(file.getPath());
                page.setFileName(file.getName());
                page.setSize(file.length());
                pages.add(page);
            }
        }
        Class<?> viewer = saved() ? SaveImageViewerActivity.class : ImageViewerActivity.class;
        startActivity(new Intent(getContext(), viewer).putExtra(AppConstants.positionExtraKey, position));
    }

    /** The player shares a recent status video and deletes a saved one. */
    private void openVideo(File video) {
        // boolean_videogallery is true for saved folders, which tells the player the video is a
        // saved one.
        startActivity(new Intent(getContext(), VideoActivityWhats.class).putExtra("video", video.getPath())
                .putExtra("boolean_videogallery", saved()));
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item_grid, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is created.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            File file = files.get(position);
            // Glide loads the thumbnail straight from the file, for images and videos alike.
            Glide.with(StatusGridFragment.this).load(file).into((ImageView) holder.itemView.findViewById(R.id.iv_thumb));
            // The badge is set on every bind, because a recycled item may still show it from a
            // video.
            holder.itemView.findViewById(R.id.tv_video).setVisibility(isVideo(file) ? View.VISIBLE : View.GONE);
            // The listener captures the file at this position, and each rebind replaces it.
            holder.itemView.setOnClickListener(v -> open(file));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
