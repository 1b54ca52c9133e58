/*
 * Base fragment for one media tab of the cleaner. The tab's media type arrives in the arguments
 * bundle. onCreateView builds a three-column grid around a FileAdapter and starts a FileLoader in
 * list-only mode, and the loader's addScannedFiles result fills the adapter. Subclasses choose the
 * scanned folders by returning category ids from folderIds(), indexed by the type's position in
 * TYPES. Taps open image and GIF files in ImagePreview and videos in VideoActivityWhats.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.ImagePreview;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.VideoActivityWhats;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.FileLoader;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.adapter.FileAdapter;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.listener.CleanerCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** One tab of FileDisplayGrid: the files of one media type ("Image", "Video", "Audio", "Doc", "Gif"). */
public abstract class MediaFilesFragment extends Fragment
        implements CleanerCallback, FileAdapter.FileAdapterListener {
    /**
     * Bundle key under which withType stores the media type and onCreateView reads it back.
     */
    static final String MEDIA_TYPE = "media_type";
    /**
     * The order matters: a type's index here selects the matching entry of a subclass's
     * folderIds().
     */
    private static final String[] TYPES = {"Image", "Video", "Audio", "Doc", "Gif"};

    public FileAdapter fileAdapter;
    private TextView noCreation;
    private String mediaType;

    /**
     * Stores the type in the fragment's arguments, so it is still there when the system recreates
     * the fragment.
     */
    static <T extends MediaFilesFragment> T withType(T fragment, String mediaType) {
        Bundle args = new Bundle();
        args.putString(MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    /** The FileLoader ids of the media types, in the order Image, Video, Audio, Doc, Gif. */
    abstract int[] folderIds();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cleaner_fragment_files, container, false);
        // Read before reloadFiles, which needs mediaType to pick the folder id.
        mediaType = getArguments().getString(MEDIA_TYPE);
        noCreation = view.findViewById(R.id.noCreation);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_View);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        fileAdapter = new FileAdapter(getActivity(), this);
        recyclerView.setAdapter(fileAdapter);
        reloadFiles();
        return view;
    }

    public void reloadFiles() {
        // Example: "Video" has index 1, so ReceivedFilesFragment scans id 2 and SentFilesFragment
        // scans id 11. A type not in TYPES gives index -1, and the array lookup then throws
        // ArrayIndexOutOfBoundsException.
        new FileLoader(this, true).loadFiles(folderIds()[Arrays.asList(TYPES).indexOf(mediaType)]);
    }

    @Override
    public void addScannedFiles(ArrayList<File> files, int from, String name) {
        // The result is posted back from the loader's thread, and it is dropped while no adapter
        // exists.
        if (fileAdapter != null) {
            fileAdapter.setFiles(files, mediaType);
        }
    }

    @Override
    public void onPositionChanged(int totalItemCount) {
        // FileAdapter calls this after each setFiles with the new count. The empty-state text
        // shows only when there are zero files.
        noCreation.setVisibility(totalItemCount == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(File file) {
        // Audio and Doc taps match neither branch and open nothing.
        if (mediaType.equals("Image") || mediaType.equals("Gif")) {
            startActivity(new Intent(getActivity(), ImagePreview.class).putExtra("fileuri", file.getPath()));
        } else if (mediaType.equals("Video")) {
            startActivity(new Intent(getActivity(), VideoActivityWhats.class).putExtra("video", file.getPath())
                    .putExtra("boolean_videogallery", true));
        }
    }

    /**
     * Left empty because this fragment's loader runs with listOnly true, and in that mode
     * FileLoader calls neither this method nor hideProgress.
     */
    @Override
    public void onCountUpdated(int type, int count, long size) {
    }

    @Override
    public void hideProgress(int type) {
    }
}
