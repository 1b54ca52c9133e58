/*
 * Schedule dialog titled for the file-count reminder. The base class shows the buttons and
 * dismisses itself, then choose passes the picked code (1 weekly, 2 monthly, 0 keep) to the
 * listener given at construction.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler;

import android.app.Activity;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;

/** How often to be told the number of WhatsApp's media files. */
public class CountDialog extends ScheduleDialog {
    public interface CountSelectListener {
        void onCallSelected(int choice);
    }

    private final CountSelectListener listener;

    public CountDialog(Activity activity, CountSelectListener listener) {
        super(activity, R.string.cleaner_schedule_count);
        this.listener = listener;
    }

    @Override
    void choose(int choice) {
        listener.onCallSelected(choice);
    }
}
