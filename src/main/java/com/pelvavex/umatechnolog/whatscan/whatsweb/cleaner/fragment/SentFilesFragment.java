package com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment;

/** The Sent tab: the Sent folder of the media type. */
public class SentFilesFragment extends MediaFilesFragment {
    public static SentFilesFragment newInstance(String mediaType) {
        return withType(new SentFilesFragment(), mediaType);
    }

    @Override
    int[] folderIds() {
        return new int[]{12, 11, 13, 14, 10};
    }
}
