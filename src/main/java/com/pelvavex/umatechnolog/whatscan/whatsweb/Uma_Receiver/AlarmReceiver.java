/*
 * On each broadcast, scans the hidden status folder on external storage, splits its entries into
 * images and videos by name tags, and compares each list with the list stored in preferences at
 * that kind's last notification. getImageStatuses and getVideoStatuses build fresh lists on every
 * call, hasNewName compares the names, and the two show methods post the alerts. Images are
 * handled first and videos second. The two kinds are independent, each with its own channel and id
 * constants and its own stored list, so one kind can notify and have its list replaced while the
 * other does not. The stored lists in PrefsUtils are the only state kept between broadcasts.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;

import com.pelvavex.umatechnolog.whatscan.whatsweb.MainActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status.SettingActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppConstants;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.PrefsUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.ImageStatus;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the status folder and posts one notification per media kind when that kind has a file
 * whose name it did not list when it last notified.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Tapping the notification opens MainActivity, and setAutoCancel removes it once tapped.
     * Posting under IMAGE_NOTIFICATION_ID replaces an image notification that is still shown
     * instead of adding a second one.
     */
    private void showImageNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists is allowed, so this runs before every
            // post; the system keeps the user's own importance setting for an existing channel.
            NotificationChannel channel = new NotificationChannel(AppConstants.IMAGE_CHANNEL_ID, AppConstants.IMAGE_CHANNEL_NAME, importance);
            channel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, AppConstants.IMAGE_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_whatsapp)
                        .setContentTitle("Statuses")
                        .setContentText("New Image Status are Available")
                        .setColor(SettingActivity.getPrimaryColor(context))
                        .setAutoCancel(true);

        Intent intent = new Intent(context, MainActivity.class);

        // The request code is the notification id, and FLAG_UPDATE_CURRENT makes a repeat call
        // reuse the matching PendingIntent with the new intent's extras.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, AppConstants.IMAGE_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(AppConstants.IMAGE_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Video counterpart of showImageNotification, using the video channel, text and notification
     * id constants.
     */
    private void showVideoNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(AppConstants.VIDEO_CHANNEL_ID, AppConstants.VIDEO_CHANNEL_NAME, importance);
            channel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, AppConstants.VIDEO_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_whatsapp)
                        .setContentTitle("Statuses")
                        .setContentText("New Video Status are Available")
                        .setColor(SettingActivity.getPrimaryColor(context))
                        .setAutoCancel(true);

        Intent intent = new Intent(context, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, AppConstants.VIDEO_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(AppConstants.VIDEO_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Public and static, so it can be called without a receiver instance. Returns an empty list
     * when the folder is missing, is not a directory, or cannot be listed; listFiles gives null on
     * an I/O error or when access is refused.
     */
    public static ArrayList<ImageStatus> getImageStatuses(Context context) {
        ArrayList<ImageStatus> sLstImages = new ArrayList<>();
        File sDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");

        if (sDir.isDirectory()) {
            File[] fList = sDir.listFiles();
            if (fList == null) {
                return sLstImages;
            }
            for (int i = 0; i < fList.length; i++) {
                // The tag test finds a tag anywhere in the name, so a name holding both an image
                // tag and a video tag is returned by both scanners.
                if (fList[i].getName().contains(AppConstants.IMAGE_TAG_1) ||
                        fList[i].getName().contains(AppConstants.IMAGE_TAG_2) ||
                        fList[i].getName().contains(AppConstants.IMAGE_TAG_3)) {
                    ImageStatus image = new ImageStatus();
                    image.setFileName(fList[i].getName());
                    image.setPath(fList[i].getPath());
                    image.setSelected(false);
                    sLstImages.add(image);
                }
            }
        }
        return sLstImages;
    }

    /**
     * Same scan as getImageStatuses with the two video tags; each item gets only a name and a
     * path.
     */
    public static ArrayList<MediaFile> getVideoStatuses(Context context) {
        ArrayList<MediaFile> sLstVideos = new ArrayList<>();
        File sDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");

        if (sDir.isDirectory()) {
            File[] fList = sDir.listFiles();
            if (fList == null) {
                return sLstVideos;
            }
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].getName().contains(AppConstants.VIDEO_TAG_1) ||
                        fList[i].getName().contains(AppConstants.VIDEO_TAG_2)) {
                    MediaFile video = new MediaFile();
                    video.setFileName(fList[i].getName());
                    video.setPath(fList[i].getPath());
                    sLstVideos.add(video);
                }
            }
        }
        return sLstVideos;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Names are compared, not counts: if 5 expire and 5 arrive, the 5 new names still notify.
        ArrayList<ImageStatus> sLstNotifiedImages = PrefsUtils.loadNotifiedImages(context);
        ArrayList<ImageStatus> sLstImages = getImageStatuses(context);
        // Example: stored {a, b}, live {b, c}: c is unseen, so the alert posts and the stored list
        // becomes {b, c}. With live {b} alone nothing posts and {a, b} stays stored.
        if (hasNewName(sLstImages, sLstNotifiedImages)) {
            showImageNotification(context);
            // The stored list is replaced only when notifying.
            PrefsUtils.saveNotifiedImages(context, sLstImages);
        }

        // The video check runs even when images notified, so both alerts can post in one
        // broadcast.
        ArrayList<MediaFile> sLstNotifiedVideos = PrefsUtils.loadNotifiedVideos(context);
        ArrayList<MediaFile> sLstVideos = getVideoStatuses(context);
        if (hasNewName(sLstVideos, sLstNotifiedVideos)) {
            showVideoNotification(context);
            PrefsUtils.saveNotifiedVideos(context, sLstVideos);
        }
    }

    /** True when a live file has a name that the notified list does not hold. */
    private static boolean hasNewName(List<? extends MediaFile> live, List<? extends MediaFile> notified) {
        // Names are gathered first; contains on an ArrayList scans the whole list, so the check
        // costs about live × notified comparisons.
        ArrayList<String> notifiedNames = new ArrayList<>();
        for (MediaFile file : notified) {
            notifiedNames.add(file.getFileName());
        }
        // Returns at the first unseen name. An empty live list gives false; an empty notified list
        // gives true as soon as one file is live.
        for (MediaFile file : live) {
            if (!notifiedNames.contains(file.getFileName())) {
                return true;
            }
        }
        return false;
    }
}
