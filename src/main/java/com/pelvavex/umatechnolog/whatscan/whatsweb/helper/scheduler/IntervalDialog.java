/*
 * Schedule dialog titled for the media-size reminder. The base class shows the buttons and
 * dismisses itself, then choose passes the picked code (1 weekly, 2 monthly, 0 keep) to the
 * listener given at construction.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler;

import android.app.Activity;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;

/** How often to be told the size of WhatsApp's media. */
public class IntervalDialog extends ScheduleDialog {
    public interface IntervalSelectListener {
        void onCallSelected(int choice);
    }

    private final IntervalSelectListener listener;

    public IntervalDialog(Activity activity, IntervalSelectListener listener) {
        super(activity, R.string.cleaner_schedule_size);
        this.listener = listener;
    }

    @Override
    void choose(int choice) {
        listener.onCallSelected(choice);
    }
}
