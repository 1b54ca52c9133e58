package com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels;

/** One status image: a media file that the image viewers page through and auto-save picks. */
public class ImageStatus extends MediaFile {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
