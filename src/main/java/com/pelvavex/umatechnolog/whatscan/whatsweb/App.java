package com.pelvavex.umatechnolog.whatscan.whatsweb;

import android.app.Application;

import d.a.a.a.b_2;

/** Opens the flag store before any screen or receiver reads it. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        b_2.init(this);
    }
}
