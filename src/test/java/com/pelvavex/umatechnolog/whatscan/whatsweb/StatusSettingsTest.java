/*
 * Robolectric tests for the settings screen, the column-count dialog, the save-folder picker, and
 * the alarm receivers that notify about statuses and save them automatically. The tests reuse
 * StatusSaverTest helpers to write status files, idle the main looper and read grids. scheduled()
 * reads the next alarm from the shadow alarm manager and returns the class its PendingIntent
 * targets, or null when none is scheduled. The receivers are called directly through onReceive on
 * the application, and assertions look up posted notifications by their AppConstants ids.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb;

import static com.pelvavex.umatechnolog.whatscan.whatsweb.StatusSaverTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status.SettingActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Receiver.AlarmReceiver;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Receiver.SaveStatusReceiver;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.RecentStatusActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.WhatsAppStatusFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppConstants;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.FileUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.PrefsUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.SavedStatusDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StatusSettingsTest {
    static final String WA = StatusSaverTest.WA;
    /**
     * JUnit creates a new test instance per test and Robolectric a new application, so these
     * fields always belong to the current test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    String scheduled() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // getSavedIntent returns the intent wrapped by the alarm's PendingIntent, and its
        // component names the receiver class.
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void settingsShowStoredChoicesAndKeepANewColumnCount() {
        // The stored values are written before the screen is built, so they must appear in the
        // text views when it is created.
        PrefsUtils.putString(app, "gridColumn", "4 in portrait(6 in landscape)");
        FileUtils.setSavePath(app, "/sdcard/Saved");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_settings).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        TextView columns = settings.findViewById(R.id.txtSecondThumbnail);
        assertEquals("4 in portrait(6 in landscape)", columns.getText().toString());
        assertEquals("/sdcard/Saved", ((TextView) settings.findViewById(R.id.txtSavedPath)).getText().toString());

        settings.findViewById(R.id.llthumbnail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing rbt3 closes the dialog and updates the label. It also stores the choice, so a
        // newly built status grid uses 3 spans.
        dialog.findViewById(R.id.rbt3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("3 in portrait(5 in landscape)", columns.getText().toString());
        RecentStatusActivity recent = Robolectric.buildActivity(RecentStatusActivity.class).setup().get();
        assertEquals(3, ((GridLayoutManager) StatusSaverTest.grid(recent, WhatsAppStatusFragment.class).getLayoutManager()).getSpanCount());
    }

    /**
     * Native graphics on a 360dp by 640dp xhdpi screen give real text measurement, so the line
     * count and visible rectangle reflect actual rendering.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theColumnDialogShowsEachChoiceAndCancelOnOneLine() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.llthumbnail).performClick();
        StatusSaverTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int choice : new int[]{R.id.rbt2, R.id.rbt3, R.id.rbt4, R.id.txtCancel}) {
            TextView view = dialog.findViewById(choice);
            Rect shown = new Rect();
            // Each choice must be fully on screen, with a visible rectangle as tall as the view,
            // and must fit on one line.
            assertTrue(view.getGlobalVisibleRect(shown));
            assertEquals(view.getHeight(), shown.height());
            assertEquals(1, view.getLineCount());
        }
    }

    @Test
    public void pickedFolderTakesSavesAndOtherRowsLeadOn() {
        // The Picked folder is created before the picker opens so it can be listed. The test
        // selects item 1 of the first dialog and confirms with the positive button of the next
        // one.
        File picked = new File(Environment.getExternalStorageDirectory(), "Picked");
        picked.mkdirs();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.llSavedPath).performClick();
        AlertDialog root = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(root).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StatusSaverTest.idle();
        assertEquals(picked.getPath(), ((TextView) settings.findViewById(R.id.txtSavedPath)).getText().toString());
        // The file created for a download lies two folder levels below the picked folder.
        assertEquals(picked, FileUtils.createDownloadFile(settings, AppConstants.downloadDir).getParentFile().getParentFile());

        settings.findViewById(R.id.llRemoveAds).performClick();
        assertEquals(GetPremiumActivity.class, HomeTest.nextScreen(settings));
        // Back from settings starts MainActivity and finishes the settings screen.
        settings.onBackPressed();
        assertEquals(MainActivity.class, HomeTest.nextScreen(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void notifyCheckSchedulesTheAlarmAndPostsTheNoticeUncheckUndoesBoth() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox notify = settings.findViewById(R.id.llchkbox);
        // setChecked fires the checkbox listener without a click. Checking schedules the
        // AlarmReceiver alarm and posts NOTIFICATION_ID; unchecking removes both.
        notify.setChecked(true);
        assertEquals(AlarmReceiver.class.getName(), scheduled());
        assertNotNull(shadowOf(notifications).getNotification(AppConstants.NOTIFICATION_ID));
        notify.setChecked(false);
        assertNull(scheduled());
        assertNull(shadowOf(notifications).getNotification(AppConstants.NOTIFICATION_ID));
    }

    @Test
    public void alarmNotifiesOnlyWhenAKindHasStatusesUnnamedAtItsLastNotice() throws IOException {
        // First run, with one image: only the image notice appears. Second run, same files:
        // nothing is posted. Adding a video: only the video notice appears. Replacing a.jpg with
        // b.jpg: the image notice returns because the image names differ from the last notice.
        File notified = file(WA + "a.jpg", "a");
        new AlarmReceiver().onReceive(app, new Intent());
        assertNotNull(shadowOf(notifications).getNotification(AppConstants.IMAGE_NOTIFICATION_ID));
        assertNull(shadowOf(notifications).getNotification(AppConstants.VIDEO_NOTIFICATION_ID));

        // Clearing every notification first means anything found afterwards was posted by the next
        // run.
        notifications.cancelAll();
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(notifications).getNotification(AppConstants.IMAGE_NOTIFICATION_ID));

        file(WA + "v.mp4", "v");
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(notifications).getNotification(AppConstants.IMAGE_NOTIFICATION_ID));
        assertNotNull(shadowOf(notifications).getNotification(AppConstants.VIDEO_NOTIFICATION_ID));

        notified.delete();
        file(WA + "b.jpg", "b");
        new AlarmReceiver().onReceive(app, new Intent());
        assertNotNull(shadowOf(notifications).getNotification(AppConstants.IMAGE_NOTIFICATION_ID));
    }

    @Test
    public void autoSaveCopiesUnseenStatusesOnceAndRecordsThem() throws IOException {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.chkautosave)).setChecked(true);
        // Checking auto-save schedules SaveStatusReceiver and stores checked_autosave as true.
        assertEquals(SaveStatusReceiver.class.getName(), scheduled());
        assertTrue(PrefsUtils.getBoolean(app, "checked_autosave"));

        File seen = file(WA + "a.jpg", "a");
        File seenVideo = file(WA + "v.mp4", "v");
        new SaveStatusReceiver().onReceive(app, new Intent());
        // The image and video save folders are looked up through FileUtils by their AppConstants
        // names.
        File images = FileUtils.getSaveDirectory(app, AppConstants.SAVED_IMAGES_DIR);
        File videos = FileUtils.getSaveDirectory(app, AppConstants.SAVED_VIDEOS_DIR);
        File copy = new File(images, "a.jpg");
        assertTrue(copy.exists());
        assertTrue(new File(videos, "v.mp4").exists());
        assertTrue(new SavedStatusDb(app).isDownloaded("a.jpg"));
        assertNotNull(shadowOf(notifications).getNotification(AppConstants.SAVED_NOTIFICATION_ID));

        // The copy of a.jpg is deleted while its source remains; only b.jpg may be copied next, so
        // a status saved once is not copied again.
        copy.delete();
        file(WA + "b.jpg", "b");
        new SaveStatusReceiver().onReceive(app, new Intent());
        assertTrue(new File(images, "b.jpg").exists());
        assertFalse(copy.exists());

        // The earlier sources are deleted and c.jpg and w.mp4 are added, showing that new statuses
        // of both kinds still get copied after earlier runs.
        seen.delete();
        seenVideo.delete();
        file(WA + "c.jpg", "c");
        file(WA + "w.mp4", "w");
        new SaveStatusReceiver().onReceive(app, new Intent());
        assertTrue(new File(images, "c.jpg").exists());
        assertTrue(new File(videos, "w.mp4").exists());
    }
}
