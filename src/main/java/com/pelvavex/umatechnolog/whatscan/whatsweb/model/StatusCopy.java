package com.pelvavex.umatechnolog.whatscan.whatsweb.model;

import java.io.File;

/** One copy that auto-save makes: a status file and where it goes. */
public class StatusCopy {
    private File source;
    private File destination;

    public File getSource() {
        return source;
    }

    public void setSource(File source) {
        this.source = source;
    }

    public File getDestination() {
        return destination;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }
}
