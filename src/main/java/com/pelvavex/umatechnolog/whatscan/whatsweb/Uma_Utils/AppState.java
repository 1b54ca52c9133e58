package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

/** State shared by the status screens while the process lives. */
public class AppState {
    public static boolean statusScreenOpened = false;
}
