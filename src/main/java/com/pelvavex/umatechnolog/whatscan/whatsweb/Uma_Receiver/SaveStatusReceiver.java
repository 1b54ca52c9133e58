/*
 * On each broadcast, scans the status folder for images and videos and copies every file whose
 * name is not in the stored saved list into a save directory. Each copy is recorded in
 * SavedStatusDb, and a saved notification posts when at least one file was copied.
 * getImageStatuses and getVideoStatuses are the same name-tag scanners as AlarmReceiver's.
 * onReceive runs the image pass and then the video pass, each with its own stored list in
 * PrefsUtils. That list records what has been handled. After a pass it is replaced with the live
 * names less those whose copy failed, so failed files are tried again on a later broadcast.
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
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.FileUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.PrefsUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.SavedStatusDb;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.ImageStatus;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.MediaFile;
import com.pelvavex.umatechnolog.whatscan.whatsweb.model.StatusCopy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps its own saved lists, separate from AlarmReceiver's notified lists, so copying and alerting
 * track new names independently.
 */
public class SaveStatusReceiver extends BroadcastReceiver {
    /**
     * Both passes post under the one SAVED_NOTIFICATION_ID, so when images and videos are both
     * copied in one broadcast the second post replaces the first and one notification stays shown.
     */
    private void showSavedNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(AppConstants.SAVED_CHANNEL_ID, AppConstants.SAVED_CHANNEL_NAME, importance);
            channel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, AppConstants.SAVED_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_whatsapp)
                        .setContentTitle("Statuses")
                        .setContentText(AppConstants.SAVED_TEXT)
                        .setColor(SettingActivity.getPrimaryColor(context))
                        .setAutoCancel(true);

        Intent intent = new Intent(context, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, AppConstants.SAVED_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(AppConstants.SAVED_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Same scan as AlarmReceiver.getImageStatuses; the two receivers agree on which files are
     * images only while both scanners stay identical.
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
     * Same scan as AlarmReceiver.getVideoStatuses, with the two video tags.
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
        ArrayList<ImageStatus> sLstSavedImages = PrefsUtils.loadSavedImages(context);
        ArrayList<ImageStatus> sLstImages = getImageStatuses(context);
        // With no live images the whole pass is skipped, so the stored saved list is not
        // overwritten and keeps its last names.
        int iLiveImgCount = sLstImages.size();
        // The diff-and-copy runs whenever a status is live. Comparing with the stored count would
        // miss a status that replaced an expired one, as the count does not grow.
        if (iLiveImgCount > 0) {
            // Starts from all live items and removes those whose name is already saved. Example:
            // live {a, b, c}, saved {b}: b is removed, leaving {a, c} to copy.
            ArrayList<ImageStatus> sLstNewImages = new ArrayList<>();
            sLstNewImages.addAll(sLstImages);
            for (int i = 0; i < sLstImages.size(); i++) {
                for (int j = 0; j < sLstSavedImages.size(); j++) {
                    if (sLstImages.get(i).getFileName().equals(sLstSavedImages.get(j).getFileName())) {
                        // remove(Object) takes out the same item object that was copied in from
                        // sLstImages. If the saved list holds a name twice, the second removal
                        // finds nothing and changes nothing.
                        sLstNewImages.remove(sLstImages.get(i));
                    }
                }
            }

            // process image copy
            ArrayList<StatusCopy> sLstImgCopies = new ArrayList<>();
            SavedStatusDb db = new SavedStatusDb(context);
            for (int i = 0; i < sLstNewImages.size(); i++) {
                StatusCopy copy = new StatusCopy();
                copy.setSource(new File(sLstNewImages.get(i).getPath()));
                // Every copy in this pass gets its destination from the same getSaveDirectory
                // call, and insertRecord later stores that destination's getName().
                copy.setDestination(FileUtils.getSaveDirectory(context, AppConstants.SAVED_IMAGES_DIR));
                sLstImgCopies.add(copy);
            }
            // Counts only copies whose file copy and record insert both completed.
            int iCopied = 0;
            for (int i = 0; i < sLstImgCopies.size(); i++) {
                try {
                    // addRecord runs only if copyFile returned normally. An IOException is logged,
                    // the file is left out of the stored list so the next receive tries it again,
                    // and the loop moves on to the next file.
                    FileUtils.copyFile(context, sLstImgCopies.get(i).getSource(), sLstImgCopies.get(i).getDestination());
                    db.insertRecord(sLstImgCopies.get(i).getSource().getName(), sLstImgCopies.get(i).getDestination().getName());
                    iCopied++;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Index i is valid in sLstNewImages because sLstImgCopies was built from it in
                    // the same order. Dropping the item from sLstImages keeps its name out of the
                    // list saved below.
                    sLstImages.remove(sLstNewImages.get(i));
                }
            }
            // The stored list is replaced after copying, with the live names less the failed ones.
            PrefsUtils.saveSavedImages(context, sLstImages);
            // Posted only when a new status was copied.
            if (iCopied > 0) {
                showSavedNotification(context);
            }
        }

        // The video pass mirrors the image pass with its own stored list and save directory, and
        // runs whatever the image pass did.
        ArrayList<MediaFile> sLstSavedVideos = PrefsUtils.loadSavedVideos(context);
        ArrayList<MediaFile> sLstVideos = getVideoStatuses(context);
        int iLiveVidsCount = sLstVideos.size();
        if (iLiveVidsCount > 0) {
            // Example: live {v1, v2}, saved {v1}: only v2 is copied. If its copy throws, v2 is
            // dropped from sLstVideos, the stored list becomes {v1}, and v2 is tried again next
            // time.
            ArrayList<MediaFile> sLstNewVideos = new ArrayList<>();
            sLstNewVideos.addAll(sLstVideos);
            for (int i = 0; i < sLstVideos.size(); i++) {
                for (int j = 0; j < sLstSavedVideos.size(); j++) {
                    if (sLstVideos.get(i).getFileName().equals(sLstSavedVideos.get(j).getFileName())) {
                        sLstNewVideos.remove(sLstVideos.get(i));
                    }
                }
            }

            // process video copy
            ArrayList<StatusCopy> sLstVideoCopies = new ArrayList<>();
            // A new helper is made here because the image pass's helper was local to its block.
            SavedStatusDb db = new SavedStatusDb(context);
            for (int i = 0; i < sLstNewVideos.size(); i++) {
                StatusCopy copy = new StatusCopy();
                copy.setSource(new File(sLstNewVideos.get(i).getPath()));
                copy.setDestination(FileUtils.getSaveDirectory(context, AppConstants.SAVED_VIDEOS_DIR));
                sLstVideoCopies.add(copy);
            }
            int iCopied = 0;
            for (int i = 0; i < sLstVideoCopies.size(); i++) {
                try {
                    FileUtils.copyFile(context, sLstVideoCopies.get(i).getSource(), sLstVideoCopies.get(i).getDestination());
                    db.insertRecord(sLstVideoCopies.get(i).getSource().getName(), sLstVideoCopies.get(i).getDestination().getName());
                    iCopied++;
                } catch (IOException e) {
                    e.printStackTrace();
                    sLstVideos.remove(sLstNewVideos.get(i));
                }
            }
            // Saved even when every copy failed; the list then holds only the live names that were
            // already saved.
            PrefsUtils.saveSavedVideos(context, sLstVideos);
            // This can be the second saved post in one broadcast; under the shared id only the
            // latest stays shown.
            if (iCopied > 0) {
                showSavedNotification(context);
            }
        }
    }
}
