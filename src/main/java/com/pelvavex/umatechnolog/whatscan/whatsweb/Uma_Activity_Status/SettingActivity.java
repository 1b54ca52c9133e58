/*
 * Shows a settings screen where the user picks the thumbnail grid size, a save folder, new-status
 * notifications and auto-save, and can open the premium screen. onCreate loads the saved
 * preferences into the views, and only then attaches checkbox listeners, so restoring state starts
 * no alarms. After that, each toggle stores its flag, starts or cancels a repeating broadcast
 * alarm and posts or cancels the shared notification. For users without premium, a banner ad is
 * sized to its container once layout has run, and the lifecycle callbacks pass pause, resume and
 * destroy on to it.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelvavex.umatechnolog.whatscan.whatsweb.GetPremiumActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.MainActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Receiver.AlarmReceiver;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Receiver.SaveStatusReceiver;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppConstants;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.DialogUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.FileUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.PrefsUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.UriPathUtils;

import com.filepicker.dialog.FilePicker;

import dmax.dialog.SpotsDialog;

import java.net.URISyntaxException;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in loadBannerAd only for users without premium; it stays null otherwise, which is
     * why every lifecycle callback checks it before use.
     */
    public AdView adView;
    /**
     * Assigned only in the non-premium branch of onCreate, so getAdSize and loadBannerAd must not
     * run before that assignment.
     */
    private FrameLayout adContainer;
    /**
     * Both are built in onCreate and must be the same objects handed to the AlarmManager, because
     * cancel matches the PendingIntent given to setInexactRepeating.
     */
    PendingIntent alarmIntent, saveStatusIntent;
    CheckBox notifyCheck, autoSaveCheck, nightModeCheck;
    TextView savedPathText;
    LinearLayout thumbnailLayout, savedPathLayout, removeAdsLayout;
    TextView thumbnailText;
    /**
     * An alias for this activity, so the anonymous listeners below can pass it as a Context
     * without writing SettingActivity.this.
     */
    Activity activity = SettingActivity.this;
    SpotsDialog loadingDialog;

    /**
     * Reads colorPrimary from the context's theme. A new TypedValue has data 0, so 0 is passed as
     * the style resource. getColor falls back to 0 (fully transparent) when the attribute holds no
     * color, and the TypedArray is recycled before returning because it is a pooled object.
     */
    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();

        TypedArray attributes = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        int color = attributes.getColor(0, 0);

        attributes.recycle();

        return color;
    }

    /**
     * Static so callers need only a Context. The same notification ID is used for the content
     * intent and for notify, and both checkbox listeners cancel that ID, so a single notification
     * is shared by both features.
     */
    public static void showNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O onward; creating a channel that already
        // exists has no effect, so calling this more than once is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    AppConstants.CHANNEL_ID,
                    AppConstants.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppConstants.CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_whatsapp);
        builder.setContentTitle("Statuses");
        builder.setContentText("You will be notified when there is a new status available");
        builder.setColor(getPrimaryColor(context));
        // A repost under the same ID updates the notification silently, and the auto-cancel
        // setting removes it once the user taps it.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and
        // replaces its extras. Tapping the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, AppConstants.NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(AppConstants.NOTIFICATION_ID, builder.build());
    }

    /**
     * Expects R.layout.activity_setting to contain a Toolbar with a txtToolbarTitle child. The
     * home-as-up button is routed to onBackPressed through onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView toolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(AppConstants.TOOLBAR_TITLE);
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation. The adaptive size API
     * takes its width in dp, so the pixel width is divided by the screen density.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Example: a container 1080 px wide on a density of 2.75 gives (int)(1080 / 2.75) = 392
        // dp, with the fraction dropped.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runs through adContainer.post in onCreate, so the container has normally been measured by
     * now. It builds a fresh AdView each time and replaces whatever the container held.
     */
    private void loadBannerAd() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_1));

        // Replace ad container with new ad view.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Calculate the adaptive ad size.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The listener is set after loadAd is called. Only onAdLoaded does anything: it makes the
        // container visible, so it stays as the layout defines it until an ad arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

        });
    }

    /**
     * Shows the grid-size chooser. A choice is written to the "gridColumn" preference as the radio
     * button's own label, and that label is also shown in thumbnailText and compared against the
     * switch cases below. The button labels in the layout must therefore match these case strings
     * exactly.
     */
    public void showThumbnailDialog() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.set_thumbnail_dialog);
        dialog.show();
        RadioGroup rbTgroup = dialog.findViewById(R.id.rbTgroup);

        // Only the "4 in portrait(6 in landscape)" case pre-checks a button here; for the other
        // stored values the group keeps whatever the layout marks as checked.
        switch (PrefsUtils.getString(activity, "gridColumn")) {
            case "2 in portrait(4 in landscape)":

                dialog.findViewById(R.id.rbt2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A RadioButton toggles itself before its click listener runs, so the
                        // group's checked ID here is the button that was just tapped.
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.rbt3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.rbt4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog(dialog);
                    }
                });

                break;
            case "3 in portrait(5 in landscape)":

                dialog.findViewById(R.id.rbt2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.rbt3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.rbt4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog(dialog);
                    }
                });

                break;

            case "4 in portrait(6 in landscape)":

                // Pre-selects rbt4 so the dialog opens showing the stored choice.
                rbTgroup.check(R.id.rbt4);
                dialog.findViewById(R.id.rbt2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.rbt3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.rbt4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });
                dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog(dialog);
                    }
                });

                break;
        }


        // A view holds one click listener, so whatever the switch registered, these calls replace
        // the listeners on all four views. The handlers below are the ones that run for every
        // stored value.
        dialog.findViewById(R.id.rbt2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: tapping the rbt3 button stores its label, for instance "3 in
                        // portrait(5 in landscape)", updates the summary text and closes the
                        // dialog.
                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);
                    }
                });

        dialog.findViewById(R.id.rbt3)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);

                    }
                });

        dialog.findViewById(R.id.rbt4)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        RadioButton checkedRadioButton = rbTgroup.findViewById(rbTgroup.getCheckedRadioButtonId());
                        PrefsUtils.putString(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                        thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                        DialogUtils.dismissDialog(dialog);

                    }
                });

        dialog.findViewById(R.id.txtCancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog and leaves the preference and the summary text
                        // unchanged.
                        DialogUtils.dismissDialog(dialog);
                    }
                });
    }

    //cancel Alarmmanager when checkbox on notify new status clicked
    public void cancelAlarm() {
        // Needs alarmIntent from onCreate. A null PendingIntent would not match the alarm
        // registered by startAlarm.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(alarmIntent);
    }

    public void cancelAutoSave() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(saveStatusIntent);
    }

    //start alarmmanager when checkbox on notify new status clicked
    public void startAlarm() {
        // Fires AlarmReceiver right away and then about every 10 seconds, waking the device.
        // Because the alarm is inexact, the system may shift or batch deliveries. Setting it again
        // with the same PendingIntent replaces the earlier schedule, so toggling on twice does not
        // duplicate it.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                10000L,
                alarmIntent);

    }

    /**
     * Same schedule as startAlarm, but it delivers to SaveStatusReceiver through saveStatusIntent,
     * so the two alarms can be cancelled separately.
     */
    public void startAutoSave() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                10000L,
                saveStatusIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 9999. It logs the returned content URI and then the file path
        // that UriPathUtils resolves from it; a URISyntaxException is logged and the screen is
        // left as it is.
        if (requestCode == 9999) {
            Log.i("Test", "Result URI " + data.getData());
            try {
                Log.i("Test", "Result URI " + UriPathUtils.getPath(this, data.getData()));
            } catch (URISyntaxException e) {
                Log.e("Test", "Error :  " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity explicitly and finishes this screen, instead of relying on the back
        // stack. The toolbar's up button ends here too.
        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the three layout rows registered in onCreate reach this switch; the checkboxes use
        // their own checked-change listeners.
        switch (v.getId()) {

            case R.id.llthumbnail:
                showThumbnailDialog();
                break;

            case R.id.llRemoveAds:
                Intent intent = new Intent(activity, GetPremiumActivity.class);
                startActivity(intent);
                break;

            case R.id.llSavedPath:
                // Lets the user browse for a folder, hidden ones included; only directories are
                // listed.
                FilePicker filePicker = new FilePicker.Builder()
                        .withActivity(this)
                        .withFragmentManager(getFragmentManager())
                        .setShowOnlyDirectories(true)
                        .setShowHidden(true)
                        .setFilter("dir")
                        .build();
                filePicker.setOnPathPickedListener(new FilePicker.OnPathPickedListener() {

                    @Override
                    public void onPathPicked(String str) {
                        // The picked path is saved first and then shown, so the label always shows
                        // what FileUtils stores.
                        FileUtils.setSavePath(SettingActivity.this, str);
                        savedPathText.setText(str);
                    }
                });
                filePicker.show();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Created here but not shown anywhere in this class.
        loadingDialog = new SpotsDialog(this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);

        thumbnailLayout = findViewById(R.id.llthumbnail);
        removeAdsLayout = findViewById(R.id.llRemoveAds);
        savedPathLayout = findViewById(R.id.llSavedPath);
        nightModeCheck = findViewById(R.id.chknightmode);
        notifyCheck = findViewById(R.id.llchkbox);
        autoSaveCheck = findViewById(R.id.chkautosave);

        thumbnailLayout.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        savedPathLayout.setOnClickListener(this);
        savedPathText = findViewById(R.id.txtSavedPath);
        // Fills the summary texts from the stored values, so what the screen shows matches what
        // was last saved.
        savedPathText.setText(FileUtils.getSavePath(this));
        thumbnailText = findViewById(R.id.txtSecondThumbnail);
        thumbnailText.setText(PrefsUtils.getString(activity, "gridColumn"));

        // The checkboxes are set before their listeners are attached just below, so restoring
        // state here does not start or cancel alarms or post a notification.
        if (PrefsUtils.getBoolean(activity, "checked")) {
            notifyCheck.setChecked(true);
        } else {
            notifyCheck.setChecked(false);
        }

        if (PrefsUtils.getBoolean(activity, "checked_autosave")) {
            autoSaveCheck.setChecked(true);
        } else {
            autoSaveCheck.setChecked(false);
        }

        // The night-mode box is only checked when night mode is already forced on; no listener is
        // attached to it here.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            nightModeCheck.setChecked(true);
        }
        // Stores the flag and starts or stops the repeating alarm. Turning it on also posts the
        // notification; turning it off removes it.
        notifyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startAlarm();
                    PrefsUtils.putBoolean(activity, "checked", isChecked);
                    showNotification(activity);
                } else {
                    cancelAlarm();
                    PrefsUtils.putBoolean(activity, "checked", isChecked);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(AppConstants.NOTIFICATION_ID);
                }
            }
        });

        // Mirrors the notify listener for auto-save, with a separate preference key and alarm.
        // Because both use the same notification ID, turning auto-save off also removes the
        // notification shown for the other setting.
        autoSaveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startAutoSave();
                    PrefsUtils.putBoolean(activity, "checked_autosave", isChecked);
                    showNotification(activity);
                } else {
                    cancelAutoSave();
                    PrefsUtils.putBoolean(activity, "checked_autosave", isChecked);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(AppConstants.NOTIFICATION_ID);
                }
            }
        });

        setupToolbar();

        // The listeners above use these PendingIntents, but they are created before onCreate
        // returns, and no toggle can happen before that. The two share request code 0 but target
        // different receiver classes, so they do not match each other when alarms are set or
        // cancelled.
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        saveStatusIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, SaveStatusReceiver.class), 0);

        // Ads are set up only for users without premium; premium users keep adContainer and adView
        // null.
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            RequestConfiguration config
                    = new RequestConfiguration.Builder()
                    .build();
            MobileAds.setRequestConfiguration(config);

            adContainer = findViewById(R.id.ad_view_container);

            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }


    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Releases the ad's resources before the activity is destroyed; it is skipped when no
            // ad was ever created.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it also opens MainActivity and
            // finishes this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses the ad's work while the screen is not in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();
        // Resumes the ad after super.onResume, the reverse of the order used in onPause.
        if (adView != null) {
            adView.resume();
        }
    }

}
