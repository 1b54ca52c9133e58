/*
 * Provides a settings screen with a notification on/off switch and two rows that each open a
 * dialog offering weekly or monthly repeating alarms. The switch only writes a flag to
 * NotiPreferences. Picking a schedule does three things: it updates the row's label, stores the
 * same word in NotiPreferences, and schedules an AlarmManager broadcast. The row bound to
 * total_count_setting uses IntervalDialog and targets IntervalAlarmReceiver, while the row bound
 * to daily_noti_click uses CountDialog and targets CountAlarmReceiver. Leaving the screen, by back
 * or by the toolbar up arrow, goes through onBackPressed, which shows an interstitial ad first.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AdManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.NotiPreferences;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler.CountAlarmReceiver;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler.CountDialog;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler.IntervalAlarmReceiver;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.scheduler.IntervalDialog;

import dmax.dialog.SpotsDialog;

public class SettingNotiActivity extends BaseActivity {
    private RelativeLayout fileCountLayout,fileSizeLayout;
    public NotiPreferences prefs;
    public TextView fileSizeText,fileCountText;
    /**
     * Delay before the first alarm fires, in seconds: with 60, the first trigger is
     * elapsedRealtime() + 60000 ms.
     */
    public int intervalSeconds = 60;
    /**
     * Both fields are overwritten on each schedule pick. pendingIntent only ever holds the
     * CountAlarmReceiver intent, because the other row keeps its PendingIntent in a local.
     */
    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;
    private SwitchCompat notiToggle;
    SpotsDialog loadingDialog;

    @Override
    public void onBackPressed() {
        // The ad call comes before super, which finishes the activity, so the ad request starts
        // while this screen is still alive.
        AdManager.showInterstitialAd(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_noti_setting_layout);
        getSupportActionBar().setTitle("Setting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog =
            new SpotsDialog(this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);
        // Ads are loaded only for users whose billing state is not premium.
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {
            AdManager.loadAds(this);
        }
        fileCountLayout = findViewById(R.id.daily_noti_click);
        fileSizeLayout = findViewById(R.id.total_count_setting);
        notiToggle = findViewById(R.id.toggleButton);
        fileSizeText = findViewById(R.id.txt_file_size);
        fileCountText = findViewById(R.id.txt_file_count);
        prefs = new NotiPreferences(this);
        // Labels start from whatever strings were stored earlier, and the dialogs overwrite them
        // with "Weekly" or "Monthly".
        fileSizeText.setText(prefs.getFileSizeSchedule());
        fileCountText.setText(prefs.getFileCountSchedule());

        // The switch state is set before its listener is attached, so this initial setChecked does
        // not write back to the preferences.
        if(prefs.isNotificationEnabled()){
            notiToggle.setChecked(true);
        }else {
            notiToggle.setChecked(false);
        }

        notiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only the flag is stored. No alarm is scheduled or cancelled when the switch
                    // changes.
                    prefs.setNotificationEnabled(true);

                } else {
                    prefs.setNotificationEnabled(false);
                }
            }
        });
        fileSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntervalDialog intervalDialog = new IntervalDialog(SettingNotiActivity.this, new IntervalDialog.IntervalSelectListener() {
                    @Override
                    public void onCallSelected(int choice) {
                        // Choice 0 changes nothing, 1 sets a weekly period and 2 a monthly one.
                        // Any other value falls through the switch with no effect.
                        switch (choice) {
                            case 0: {
                                break;
                            }
                            case 1: {
                                fileSizeText.setText("Weekly");
                                prefs.setFileSizeSchedule("Weekly");
                                Intent alarmIntent = new Intent(SettingNotiActivity.this, IntervalAlarmReceiver.class);
                                alarmIntent.setAction(Intent.ACTION_MAIN);
                                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                // Request code 0 with an identical intent matches any earlier
                                // PendingIntent for this receiver, so a new setRepeating replaces
                                // the alarm set by a previous pick instead of adding a second one.
                                PendingIntent broadcast = PendingIntent.getBroadcast(SettingNotiActivity.this, 0, alarmIntent,0);
                                // ELAPSED_REALTIME counts from boot, including sleep, but does not
                                // wake the device, so a due alarm is delivered at the next
                                // wake-up.
                                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                // first run after intervalSeconds, then once a week
                                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime()+intervalSeconds*1000,604800000,broadcast);
                                break;
                            }
                            case 2: {
                                fileSizeText.setText("Monthly");
                                prefs.setFileSizeSchedule("Monthly");
                                Intent alarmIntent = new Intent(SettingNotiActivity.this, IntervalAlarmReceiver.class);
                                alarmIntent.setAction(Intent.ACTION_MAIN);
                                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                PendingIntent broadcast = PendingIntent.getBroadcast(SettingNotiActivity.this, 0, alarmIntent,0);
                                // The monthly period needs the long literal: 2592000000 (30 ×
                                // 86400000) is larger than the int maximum 2147483647, while the
                                // weekly 604800000 fits in an int.
                                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                // first run after intervalSeconds, then every 30 days
                                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime()+intervalSeconds*1000,2592000000L,broadcast);
                                break;
                            }

                        }
                    }
                });
                intervalDialog.show();
            }
        });
        fileCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountDialog countDialog = new CountDialog(SettingNotiActivity.this, new CountDialog.CountSelectListener() {
                    @Override
                    public void onCallSelected(int choice) {
                        switch (choice) {
                            case 0: {
                                break;
                            }
                            case 1: {
                                fileCountText.setText("Weekly");
                                prefs.setFileCountSchedule("Weekly");
                                Intent alarmIntent = new Intent(SettingNotiActivity.this, CountAlarmReceiver.class);
                                alarmIntent.setAction(Intent.ACTION_MAIN);
                                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                // This PendingIntent targets a different receiver component, so
                                // the count schedule and the size schedule never replace each
                                // other's alarm.
                                pendingIntent = PendingIntent.getBroadcast(SettingNotiActivity.this, 0, alarmIntent,0);
                                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                // Weekly period: 7 × 24 × 3600 × 1000 = 604800000 ms, first fired
                                // 60000 ms from now with the default intervalSeconds.
                                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime()+intervalSeconds*1000,604800000,pendingIntent);
                                break;
                            }
                            case 2: {
                                fileCountText.setText("Monthly");
                                prefs.setFileCountSchedule("Monthly");
                                Intent alarmIntent = new Intent(SettingNotiActivity.this, CountAlarmReceiver.class);
                                alarmIntent.setAction(Intent.ACTION_MAIN);
                                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                pendingIntent = PendingIntent.getBroadcast(SettingNotiActivity.this, 0, alarmIntent,0);
                                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime()+intervalSeconds*1000,2592000000L,pendingIntent);
                                break;
                            }

                        }
                    }
                });
                countDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed, so it also shows the interstitial
        // before closing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
