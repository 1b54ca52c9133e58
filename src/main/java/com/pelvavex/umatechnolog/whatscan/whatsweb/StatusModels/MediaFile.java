package com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels;

/** One status file: where it is, its name and size, and whether it was already downloaded. */
public class MediaFile {
    private String path;
    private String fileName;
    private long size;
    private boolean downloaded;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
