package com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment;

/** The Received tab: the media type's folder without its Sent folder. */
public class ReceivedFilesFragment extends MediaFilesFragment {
    public static ReceivedFilesFragment newInstance(String mediaType) {
        return withType(new ReceivedFilesFragment(), mediaType);
    }

    @Override
    int[] folderIds() {
        return new int[]{1, 2, 3, 5, 7};
    }
}
