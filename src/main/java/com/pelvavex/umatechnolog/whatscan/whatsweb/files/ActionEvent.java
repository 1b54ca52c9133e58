package com.pelvavex.umatechnolog.whatscan.whatsweb.files;

/**
 * Tells the cleaner screens what happened: 9999 a selection started, 8888 it ended, 9001 files
 * were deleted and the lists reload.
 */
public class ActionEvent {
    private long code;

    public ActionEvent(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }
}
