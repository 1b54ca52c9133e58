/*
 * Robolectric tests for the category screens that an Intent extra "name" opens: the grid, which
 * splits sent and received files into two tabs, and the single-list screen. Each test writes
 * zero-filled files with the whatsApp helper and builds the screen. It then polls with waitFor
 * until the adapters report the expected counts, since the lists fill only after the main looper
 * and the loaders have run. A long click starts selection, and share and delete go through
 * onOptionsItemSelected. Every delete must pass the confirmation screen, which confirmDelete opens
 * after checking the file_type tag that each screen sends.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.confirmDelete;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.cover;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.firstItem;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.idle;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.layOut;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.sharedIntent;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.uncover;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.waitFor;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.whatsApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment.ReceivedFilesFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment.SentFilesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CleanerFilesTest {

    /**
     * Runs before every test so that state held in statics by an earlier test cannot leak into
     * this one.
     */
    @Before
    public void freshApp() {
        CleanerTesting.freshApp();
    }

    @Test
    public void imageGridListsTabsSharesAndDeletesAfterConfirmation() throws Exception {
        // Only s1.jpg sits under the Sent subfolder, so the sent tab should hold one file and the
        // received tab the two files placed directly in the images folder.
        File sent = whatsApp("Media/WhatsApp Images/Sent/s1.jpg", 10);
        whatsApp("Media/WhatsApp Images/r1.jpg", 10);
        whatsApp("Media/WhatsApp Images/r2.jpg", 10);
        // The "name" extra picks the category the grid shows, and setup() takes the activity
        // through create, start and resume.
        FileDisplayGrid grid = Robolectric.buildActivity(FileDisplayGrid.class,
                new Intent().putExtra("name", "Image")).setup().get();
        // Pager position 0 is cast to the sent tab and position 1 to the received tab, so a
        // changed tab order fails here with a ClassCastException.
        SentFilesFragment sentTab = (SentFilesFragment) grid.pagerAdapter.getItem(0);
        ReceivedFilesFragment receivedTab = (ReceivedFilesFragment) grid.pagerAdapter.getItem(1);
        // Polls until both tabs are loaded: 1 file sent and 2 received.
        waitFor(() -> sentTab.fileAdapter.getItemCount() == 1 && receivedTab.fileAdapter.getItemCount() == 2);

        // A long click on the first laid-out tile starts selection mode with that file selected.
        firstItem(sentTab.getView()).performLongClick();
        assertEquals(1, sentTab.fileAdapter.getSelectedCount());
        // Share goes out as a chooser, and the wrapped intent carries the selected files as a Uri
        // list, with one entry here.
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        ArrayList<Uri> shared = sharedIntent(grid).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());

        // Drains pending main-looper work so that the Back press below sees the state that sharing
        // left.
        idle();
        // While a selection is active, Back is expected to clear it and keep the grid open instead
        // of finishing.
        grid.onBackPressed();
        assertEquals(0, sentTab.fileAdapter.getSelectedCount());
        assertFalse(grid.isFinishing());

        firstItem(sentTab.getView()).performLongClick();
        idle();
        // Delete only starts the confirmation screen. The file survives until confirmDelete
        // presses Delete there, and that intent must carry the tag clean_display_grid.
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirmDelete(grid, "clean_display_grid");
        assertFalse(sent.exists());
        // The sent tab, now empty, shows its empty-state view, while the received tab keeps both
        // of its files.
        waitFor(() -> sentTab.getView().findViewById(R.id.noCreation).getVisibility() == View.VISIBLE);
        assertEquals(0, sentTab.fileAdapter.getItemCount());
        assertEquals(2, receivedTab.fileAdapter.getItemCount());
        // With no selection left, Back finishes the grid.
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void aRecreatedGridDeletesTheSelectionOfTheTabItShows() throws Exception {
        File sent = whatsApp("Media/WhatsApp Images/Sent/s1.jpg", 10);
        FileDisplayGrid grid = Robolectric.buildActivity(FileDisplayGrid.class,
                new Intent().putExtra("name", "Image")).setup().recreate().get();
        SentFilesFragment sentTab = (SentFilesFragment) grid.pagerAdapter.getItem(0);
        // The null check keeps the wait polling while the rebuilt fragment has no adapter yet,
        // instead of failing with a NullPointerException.
        waitFor(() -> sentTab.fileAdapter != null && sentTab.fileAdapter.getItemCount() == 1);
        firstItem(sentTab.getView()).performLongClick();
        idle();
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirmDelete(grid, "clean_display_grid");
        assertFalse(sent.exists());
    }

    @Test
    public void voiceNotesShowTheirMessageAndAreSharedAndDeletedAfterConfirmation() throws Exception {
        // Two voice notes in separate month folders, each the only file in its folder.
        File note = whatsApp("Media/WhatsApp Voice Notes/202401/PTT-1.opus", 10);
        whatsApp("Media/WhatsApp Voice Notes/202402/PTT-2.opus", 10);
        FileDisplaySingle voice = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "Voice")).setup().get();
        waitFor(() -> voice.adapter.getItemCount() == 2);
        RecyclerView list = voice.findViewById(R.id.recycler_View);
        layOut(list);
        // The order of the list is not fixed. The index therefore defaults to the last item, and
        // the loop moves it to the laid-out child named PTT-1.opus. With two items, if child 0 is
        // not that note, index 1 is used.
        int noteAt = voice.adapter.getItemCount() - 1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).<android.widget.TextView>findViewById(R.id.file_name).getText().equals("PTT-1.opus")) {
                noteAt = i;
            }
        }
        // A plain click on a voice note must only show a toast, because voice files are not
        // opened.
        list.getChildAt(noteAt).performClick();
        assertEquals("Can't open voice files, you can only delete!", ShadowToast.getTextOfLatestToast());

        list.getChildAt(noteAt).performLongClick();
        idle();
        voice.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(1, sharedIntent(voice).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Delete reuses the selection that was just shared, and this screen's confirmation tag is
        // clean_display_single.
        voice.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirmDelete(voice, "clean_display_single");
        assertFalse(note.exists());
        // The month folder 202401 held only this note, so the folder is expected to be gone as
        // well.
        assertFalse(note.getParentFile().exists());
        waitFor(() -> voice.adapter.getItemCount() == 1);
    }

    @Test
    public void singleCategoriesShowEmptyTextOpenImagesAndRefuseDatabases() throws Exception {
        // No profile pictures were written, so this category loads empty and shows its empty-state
        // view.
        FileDisplaySingle profiles = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "ProfilePic")).setup().get();
        waitFor(() -> profiles.findViewById(R.id.noCreation).getVisibility() == View.VISIBLE);

        File wallpaper = whatsApp("Media/WallPaper/w1.jpg", 10);
        FileDisplaySingle wallpapers = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "WallPaper")).setup().get();
        waitFor(() -> wallpapers.adapter.getItemCount() == 1);
        // The single-list screen holds its list in the activity itself, so the search for the list
        // starts from the window's decor view.
        firstItem(wallpapers.getWindow().getDecorView()).performClick();
        Intent preview = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        // The preview receives the file path as a plain string in the fileuri extra.
        assertEquals(wallpaper.getPath(), preview.getStringExtra("fileuri"));

        // A database file is listed in its category, but tapping it only shows a toast.
        whatsApp("Databases/msgstore.db.crypt14", 10);
        FileDisplaySingle databases = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "Database")).setup().get();
        waitFor(() -> databases.adapter.getItemCount() == 1);
        firstItem(databases.getWindow().getDecorView()).performClick();
        assertEquals("Can't open database files!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryEmptiedByADeleteShowsNoTiles() throws Exception {
        File first = whatsApp("Media/WallPaper/w1.jpg", 10);
        File second = whatsApp("Media/WallPaper/w2.jpg", 10);
        FileDisplaySingle wallpapers = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "WallPaper")).setup().get();
        waitFor(() -> wallpapers.adapter.getItemCount() == 2);
        RecyclerView list = wallpapers.findViewById(R.id.recycler_View);
        layOut(list);
        // The long click starts selection with the first tile, and the plain click on the second
        // adds it, so both wallpapers go in one delete.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        idle();
        wallpapers.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirmDelete(wallpapers, "clean_display_single");
        assertFalse(first.exists() || second.exists());
        waitFor(() -> wallpapers.findViewById(R.id.noCreation).getVisibility() == View.VISIBLE);
        assertEquals(0, wallpapers.adapter.getItemCount());
        // Laying the list out again checks that no stale tile views remain once the adapter is
        // empty.
        layOut(list);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aGridVideoIsDeletedFromItsPlayerAfterConfirmationAndTheTabReloads() throws Exception {
        // The media info registered below lets the shadow media player prepare this path, with a
        // duration of 1000 ms and no preparation delay.
        File video = whatsApp("Media/WhatsApp Video/v1.mp4", 64);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<FileDisplayGrid> grid = Robolectric.buildActivity(FileDisplayGrid.class,
                new Intent().putExtra("name", "Video")).setup();
        // v1.mp4 is not under a Sent folder, so it is expected in the received tab, at index 1.
        grid.get().tabLayout.getTabAt(1).select();
        ReceivedFilesFragment receivedTab = (ReceivedFilesFragment) grid.get().pagerAdapter.getItem(1);
        waitFor(() -> receivedTab.fileAdapter.getItemCount() == 1);
        firstItem(receivedTab.getView()).performClick();
        // cover pauses and stops the grid and builds the player from the intent that the grid
        // started.
        VideoActivityWhats player = cover(grid, VideoActivityWhats.class).get();
        View delete = player.findViewById(R.id.delete_video);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // The first delete press is cancelled in the confirmation screen, and both the video and
        // the player must survive it.
        delete.performClick();
        Robolectric.buildActivity(ChatMessageDeleteActivity.class, shadowOf(player).getNextStartedActivity())
                .setup().get().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertTrue(video.exists());
        assertFalse(player.isFinishing());

        // The second press is confirmed with the tag clean_video_preview. The player must then
        // finish and show the video_deleted string as a toast.
        delete.performClick();
        confirmDelete(player, "clean_video_preview");
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.video_deleted), ShadowToast.getTextOfLatestToast());
        // Restarting and resuming the grid makes the received tab reload and drop the deleted
        // video.
        uncover(grid);
        waitFor(() -> receivedTab.fileAdapter.getItemCount() == 0);
    }

    @Test
    public void gridTabLabelsAreReadableOnTheirBar() {
        FileDisplayGrid grid = Robolectric.buildActivity(FileDisplayGrid.class,
                new Intent().putExtra("name", "Image")).setup().get();
        TabLayout tabs = grid.findViewById(R.id.tabs);
        // The colorPrimary resource is taken as the color of the bar behind the tab labels.
        int bar = grid.getResources().getColor(R.color.colorPrimary);
        ColorStateList labels = tabs.getTabTextColors();
        // Reads the label color used for the selected tab.
        int selected = labels.getColorForState(new int[]{android.R.attr.state_selected}, 0);
        // Both label colors need a contrast ratio of at least 4.5 to 1 against the bar, and they
        // must differ so that the selected tab stands out.
        assertTrue(ColorUtils.calculateContrast(selected, bar) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(labels.getDefaultColor(), bar) >= 4.5);
        assertNotEquals(selected, labels.getDefaultColor());
    }
}
