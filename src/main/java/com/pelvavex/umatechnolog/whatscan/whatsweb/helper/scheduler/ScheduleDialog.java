/*
 * Base for the two schedule dialogs. It inflates a shared layout, sets the subclass's title and
 * maps the three buttons to choice codes. Each code goes through report, which closes the dialog
 * and then calls the subclass's choose().
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;

/** Asks how often to be reminded: 1 Weekly, 2 Monthly, 0 leaves the schedule as it is. */
abstract class ScheduleDialog extends Dialog {
    /**
     * String resource id for the title. It is applied in onCreate, once the layout exists.
     */
    private final int title;

    ScheduleDialog(Activity activity, int title) {
        super(activity, R.style.CustomDialog);
        this.title = title;
    }

    abstract void choose(int choice);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_schedule_dialog);
        ((TextView) findViewById(R.id.schedule_title)).setText(title);
        findViewById(R.id.btn_weekly).setOnClickListener(v -> report(1));
        findViewById(R.id.btn_monthly).setOnClickListener(v -> report(2));
        findViewById(R.id.btn_keep).setOnClickListener(v -> report(0));
    }

    private void report(int choice) {
        // Dismisses first, so the dialog is already closing by the time the subclass's listener
        // runs.
        dismiss();
        choose(choice);
    }
}
