/*
 * Robolectric tests for the cleaner's overview screen and the screens it leads to: opening it from
 * home, per-category counts, and selecting categories for bulk deletion. They also cover single
 * deletes in the image preview, with refreshed counts on return, and the reminder settings with
 * their alarms and notifications. Before each test the app statics are reset and two 1024-byte
 * images are written, one received and one sent, so the base totals are 2 files and 2 KB. A
 * started screen is opened with cover and left with uncover, so the covered screen runs through
 * pause, stop, restart and resume, and any refresh tied to those steps runs.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.confirmDelete;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.cover;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.firstItem;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.layOut;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.sharedIntent;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.uncover;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.waitFor;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.whatsApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.umatechnolog.whatscan.whatsweb.MainActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment.ReceivedFilesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CleanerOverviewTest {
    /**
     * The images written before each test. Tests check through these handles whether a delete
     * removed them from disk.
     */
    private File received;
    private File sent;

    @Before
    public void mediaOfTwoImages() throws Exception {
        CleanerTesting.freshApp();
        received = whatsApp("Media/WhatsApp Images/r1.jpg", 1024);
        sent = whatsApp("Media/WhatsApp Images/Sent/s1.jpg", 1024);
    }

    /**
     * Returns the shown text of a TextView by id. The cast throws if the id names another kind of
     * view.
     */
    private static String text(CleanerWhatsMain cleaner, int id) {
        return ((TextView) cleaner.findViewById(id)).getText().toString();
    }

    /**
     * Builds the overview and waits until the wallpaper and image progress bars are gone and the
     * total line reads the given count. The count must include the two setup images, and a wrong
     * count ends in the waitFor timeout.
     */
    private static ActivityController<CleanerWhatsMain> scanned(int files) throws Exception {
        ActivityController<CleanerWhatsMain> overview = Robolectric.buildActivity(CleanerWhatsMain.class).setup();
        CleanerWhatsMain cleaner = overview.get();
        waitFor(() -> cleaner.findViewById(R.id.pbWallpaper).getVisibility() == View.GONE
                && cleaner.findViewById(R.id.pbImage).getVisibility() == View.GONE
                && text(cleaner, R.id.totalFiles).equals("Total files: " + files));
        return overview;
    }

    /**
     * The row background must be a plain ColorDrawable. Any other drawable makes this cast throw.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void homeOpensTheCleanerWhichShowsEachCategoryAndOpensIt() throws Exception {
        // Checks only that the home button starts the cleaner. The overview below is built
        // separately, because Robolectric records started activities without launching them.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_cleaner).performClick();
        assertEquals(CleanerWhatsMain.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        CleanerWhatsMain cleaner = scanned(2).get();
        // Two files of 1024 bytes make 2048 bytes, shown as 2 KB, while the video category has no
        // files.
        assertEquals("2 files | 2 KB", text(cleaner, R.id.tv_ImageDetails));
        assertEquals("No files", text(cleaner, R.id.tv_VideoDetails));
        // The total size is split across two views, the number and its unit, with the unit
        // starting with a space.
        assertEquals("2", text(cleaner, R.id.totalMB));
        assertEquals(" KB", text(cleaner, R.id.filetextMB));

        cleaner.findViewById(R.id.rl_Image).performClick();
        Intent grid = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(FileDisplayGrid.class.getName(), grid.getComponent().getClassName());
        assertEquals("Image", grid.getStringExtra("name"));
        cleaner.findViewById(R.id.rl_Voice).performClick();
        Intent single = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(FileDisplaySingle.class.getName(), single.getComponent().getClassName());
        assertEquals("Voice", single.getStringExtra("name"));
    }

    @Test
    public void selectedCategoriesAreDeletedAfterConfirmationAndBackLeavesSelectionFirst() throws Exception {
        CleanerWhatsMain cleaner = scanned(2).get();
        View images = cleaner.findViewById(R.id.rl_Image);
        View video = cleaner.findViewById(R.id.rl_Video);
        View deleteBar = cleaner.findViewById(R.id.deleteFolder);
        // The Trans color marks a selected category row.
        int selected = cleaner.getResources().getColor(R.color.Trans);

        // A long click selects images, and Back then leaves selection mode without finishing the
        // screen.
        images.performLongClick();
        cleaner.onBackPressed();
        ((TextView) cleaner.findViewById(R.id.totalFiles)).setText("");
        waitFor(() -> text(cleaner, R.id.totalFiles).equals("Total files: 2"));

        // Selecting again colors the row and shows the delete bar. In selection mode a plain click
        // toggles a row, as the video row shows by going to Trans and back to background_list.
        images.performLongClick();
        assertEquals(selected, background(images));
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        video.performClick();
        assertEquals(selected, background(video));
        video.performClick();
        assertEquals(cleaner.getResources().getColor(R.color.background_list), background(video));
        // More presses on video and a press on audio come before the delete. The toasts checked
        // after it fix which empty category the screen reports.
        video.performLongClick();
        video.performLongClick();
        video.performClick();
        cleaner.findViewById(R.id.rl_Audio).performClick();
        cleaner.findViewById(R.id.deleteFile).performClick();
        // Confirming with the tag cleaner_whatsapp must delete both images, the received and the
        // sent one.
        confirmDelete(cleaner, "cleaner_whatsapp");
        assertFalse(received.exists());
        assertFalse(sent.exists());
        assertEquals("No audio file available for deletion", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("No video file available for deletion"));
        // After the rescan the image row reads No files and the delete bar is hidden again.
        waitFor(() -> text(cleaner, R.id.tv_ImageDetails).equals("No files"));
        assertEquals(View.GONE, deleteBar.getVisibility());

        // Back first leaves the new selection and hides the bar. Only a second Back finishes the
        // screen.
        video.performLongClick();
        cleaner.onBackPressed();
        assertEquals(View.GONE, deleteBar.getVisibility());
        assertFalse(cleaner.isFinishing());
        cleaner.onBackPressed();
        assertTrue(cleaner.isFinishing());
    }

    @Test
    public void anImageDeletedInItsPreviewLeavesItsTabAndTheOverviewCounts() throws Exception {
        ActivityController<CleanerWhatsMain> overview = scanned(2);
        overview.get().findViewById(R.id.rl_Image).performClick();
        // cover stops the overview so that its later restart can refresh the counts.
        ActivityController<FileDisplayGrid> grid = cover(overview, FileDisplayGrid.class);
        // r1.jpg is the received image, so it is on tab index 1.
        grid.get().tabLayout.getTabAt(1).select();
        ReceivedFilesFragment receivedTab = (ReceivedFilesFragment) grid.get().pagerAdapter.getItem(1);
        waitFor(() -> receivedTab.fileAdapter.getItemCount() == 1);
        firstItem(receivedTab.getView()).performClick();
        ImagePreview preview = cover(grid, ImagePreview.class).get();

        // Sharing from the preview sends one content Uri from the app's FileProvider, whose
        // authority is the package name followed by .provider.
        preview.findViewById(R.id.share).performClick();
        Intent share = sharedIntent(preview);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(preview.getPackageName() + ".provider", stream.getAuthority());
        // A FileProvider query with no projection returns the display name and size columns, so
        // r1.jpg and 1024 show that the Uri maps to the right file.
        try (Cursor shared = preview.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("r1.jpg", shared.getString(0));
            assertEquals(1024, shared.getLong(1));
        }
        // The share intent must grant read access to the Uri, or the receiving app could not open
        // it.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Confirming with the tag clean_image_preview deletes r1.jpg and finishes the preview.
        preview.findViewById(R.id.delete).performClick();
        confirmDelete(preview, "clean_image_preview");
        assertFalse(received.exists());
        assertTrue(preview.isFinishing());
        // Resuming the grid reloads the received tab to empty. Back then closes the grid, and
        // resuming the overview rescans it to one file of 1024 bytes.
        uncover(grid);
        waitFor(() -> receivedTab.fileAdapter.getItemCount() == 0);
        grid.get().onBackPressed();
        uncover(overview);
        CleanerWhatsMain cleaner = overview.get();
        waitFor(() -> text(cleaner, R.id.tv_ImageDetails).equals("1 files | 1 KB"));
        assertEquals("Total files: 1", text(cleaner, R.id.totalFiles));
    }

    /**
     * Clicks every laid-out row with the given name, then confirms the delete in the preview that
     * the click started and resumes the category screen. The row must be visible without
     * scrolling.
     */
    private static void deleteInPreview(ActivityController<FileDisplaySingle> category, String name) {
        RecyclerView list = category.get().findViewById(R.id.recycler_View);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).<TextView>findViewById(R.id.file_name).getText().equals(name)) {
                list.getChildAt(i).performClick();
            }
        }
        // cover asserts that the next started activity is ImagePreview, so a name that matched no
        // row fails here.
        ImagePreview preview = cover(category, ImagePreview.class).get();
        preview.findViewById(R.id.delete).performClick();
        confirmDelete(preview, "clean_image_preview");
        uncover(category);
    }

    @Test
    public void theLastWallpaperDeletedInItsPreviewLeavesNoTileAndTheEmptyText() throws Exception {
        // One wallpaper plus the two setup images gives a total of 3.
        File deleted = whatsApp("Media/WallPaper/w1.png", 1024);
        ActivityController<CleanerWhatsMain> overview = scanned(3);
        overview.get().findViewById(R.id.rl_Wallpaper).performClick();
        ActivityController<FileDisplaySingle> wallpapers = cover(overview, FileDisplaySingle.class);
        waitFor(() -> wallpapers.get().adapter.getItemCount() == 1);
        deleteInPreview(wallpapers, "w1.png");
        assertFalse(deleted.exists());
        waitFor(() -> wallpapers.get().findViewById(R.id.noCreation).getVisibility() == View.VISIBLE);
        // firstItem returns null once the list lays out no child, which shows that no tile
        // remains.
        assertNull(firstItem(wallpapers.get().findViewById(android.R.id.content)));
    }

    @Test
    public void aWallpaperDeletedInItsPreviewLeavesItsCategoryAndTheOverviewCounts() throws Exception {
        File deleted = whatsApp("Media/WallPaper/w1.jpg", 1024);
        whatsApp("Media/WallPaper/w2.jpg", 1024);
        // Two wallpapers and the two images make 4. After one wallpaper is deleted the total
        // becomes 3, and the wallpaper row reads 1 file of 1024 bytes, shown as 1 KB.
        ActivityController<CleanerWhatsMain> overview = scanned(4);
        overview.get().findViewById(R.id.rl_Wallpaper).performClick();
        ActivityController<FileDisplaySingle> wallpapers = cover(overview, FileDisplaySingle.class);
        waitFor(() -> wallpapers.get().adapter.getItemCount() == 2);
        deleteInPreview(wallpapers, "w1.jpg");
        assertFalse(deleted.exists());
        waitFor(() -> wallpapers.get().adapter.getItemCount() == 1);
        // With one wallpaper left, the empty-state view stays hidden.
        assertEquals(View.GONE, wallpapers.get().findViewById(R.id.noCreation).getVisibility());
        wallpapers.get().onBackPressed();
        uncover(overview);
        CleanerWhatsMain cleaner = overview.get();
        waitFor(() -> text(cleaner, R.id.totalFiles).equals("Total files: 3"));
        assertEquals("1 files | 1 KB", text(cleaner, R.id.tv_WallpaperDetails));
    }

    @Test
    public void remindersAreKeptScheduledAndNotifyOnlyWhileSwitchedOn() throws Exception {
        CleanerWhatsMain cleaner = Robolectric.buildActivity(CleanerWhatsMain.class).setup().get();
        // The setting menu item starts the settings screen, which is built below from that intent.
        cleaner.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        Intent open = shadowOf(cleaner).getNextStartedActivity();
        SettingNotiActivity settings = Robolectric.buildActivity(SettingNotiActivity.class, open).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.toggleButton)).setChecked(true);
        // total_count_setting is set to weekly and daily_noti_click to monthly. The rebuilt screen
        // shows these in txt_file_size and txt_file_count respectively.
        settings.findViewById(R.id.total_count_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_weekly).performClick();
        settings.findViewById(R.id.daily_noti_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_monthly).performClick();

        // A second settings screen, built without the intent, must read back the switch and both
        // choices, so they must be stored outside the first activity.
        SettingNotiActivity again = Robolectric.buildActivity(SettingNotiActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.toggleButton)).isChecked());
        assertEquals("Weekly", ((TextView) again.findViewById(R.id.txt_file_size)).getText().toString());
        assertEquals("Monthly", ((TextView) again.findViewById(R.id.txt_file_count)).getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        // One alarm per reminder, two in all.
        assertEquals(2, alarms.getScheduledAlarms().size());
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing each alarm and then draining the main looper lets the notification work run.
        // Notification 1 reports the 2 KB size of the two images, and notification 2 reports their
        // count.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        CleanerTesting.idle();
        assertEquals("WhatsApp's media take 2 KB", shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("WhatsApp keeps 2 media files", shadowOf(notifications).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week, which matches the weekly choice, for
        // the first scheduled alarm.
        assertEquals(604800000L, alarms.getScheduledAlarms().get(0).interval);

        // Clears the posted notifications, then switches reminders off through the second screen.
        // Firing the still-scheduled alarms must then post nothing.
        notifications.cancelAll();
        ((SwitchCompat) again.findViewById(R.id.toggleButton)).setChecked(false);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        CleanerTesting.idle();
        assertNull(shadowOf(notifications).getNotification(1));
        assertNull(shadowOf(notifications).getNotification(2));
    }
}
