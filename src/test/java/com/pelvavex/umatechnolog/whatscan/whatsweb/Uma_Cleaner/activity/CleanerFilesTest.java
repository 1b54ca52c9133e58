package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.confirmDelete;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.idle;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.layOut;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.sharedIntent;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.waitFor;
import static com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.CleanerTesting.whatsApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment.ReceivedFilesFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment.SentFilesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CleanerFilesTest {

    @Before
    public void freshApp() {
        CleanerTesting.freshApp();
    }

    private static View firstItem(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_View);
        layOut(list);
        return list.getChildAt(0);
    }

    @Test
    public void imageGridListsTabsSharesAndDeletesAfterConfirmation() throws Exception {
        File sent = whatsApp("Media/WhatsApp Images/Sent/s1.jpg", 10);
        whatsApp("Media/WhatsApp Images/r1.jpg", 10);
        whatsApp("Media/WhatsApp Images/r2.jpg", 10);
        FileDisplayGrid grid = Robolectric.buildActivity(FileDisplayGrid.class,
                new Intent().putExtra("name", "Image")).setup().get();
        SentFilesFragment sentTab = (SentFilesFragment) grid.pagerAdapter.getItem(0);
        ReceivedFilesFragment receivedTab = (ReceivedFilesFragment) grid.pagerAdapter.getItem(1);
        waitFor(() -> sentTab.fileAdapter.getItemCount() == 1 && receivedTab.fileAdapter.getItemCount() == 2);

        firstItem(sentTab.getView()).performLongClick();
        assertEquals(1, sentTab.fileAdapter.getSelectedCount());
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        ArrayList<Uri> shared = sharedIntent(grid).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());

        idle();
        grid.onBackPressed();
        assertEquals(0, sentTab.fileAdapter.getSelectedCount());
        assertFalse(grid.isFinishing());

        firstItem(sentTab.getView()).performLongClick();
        idle();
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirmDelete(grid, "clean_display_grid");
        assertFalse(sent.exists());
        waitFor(() -> sentTab.fileAdapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, sentTab.getView().findViewById(R.id.noCreation).getVisibility());
        assertEquals(2, receivedTab.fileAdapter.getItemCount());
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void voiceNotesShowTheirMessageAndAreSharedAndDeletedAfterConfirmation() throws Exception {
        File note = whatsApp("Media/WhatsApp Voice Notes/202401/PTT-1.opus", 10);
        whatsApp("Media/WhatsApp Voice Notes/202402/PTT-2.opus", 10);
        FileDisplaySingle voice = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "Voice")).setup().get();
        waitFor(() -> voice.adapter.getItemCount() == 2);
        RecyclerView list = voice.findViewById(R.id.recycler_View);
        layOut(list);
        int noteAt = voice.adapter.getItemCount() - 1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).<android.widget.TextView>findViewById(R.id.file_name).getText().equals("PTT-1.opus")) {
                noteAt = i;
            }
        }
        list.getChildAt(noteAt).performClick();
        assertEquals("Can't open voice files, you can only delete!", ShadowToast.getTextOfLatestToast());

        list.getChildAt(noteAt).performLongClick();
        idle();
        voice.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(1, sharedIntent(voice).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        voice.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirmDelete(voice, "clean_display_single");
        assertFalse(note.exists());
        assertFalse(note.getParentFile().exists());
        waitFor(() -> voice.adapter.getItemCount() == 1);
    }

    @Test
    public void singleCategoriesShowEmptyTextOpenImagesAndRefuseDatabases() throws Exception {
        FileDisplaySingle profiles = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "ProfilePic")).setup().get();
        waitFor(() -> profiles.findViewById(R.id.noCreation).getVisibility() == View.VISIBLE);

        File wallpaper = whatsApp("Media/WallPaper/w1.jpg", 10);
        FileDisplaySingle wallpapers = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "WallPaper")).setup().get();
        waitFor(() -> wallpapers.adapter.getItemCount() == 1);
        firstItem(wallpapers.getWindow().getDecorView()).performClick();
        Intent preview = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(wallpaper.getPath(), preview.getStringExtra("fileuri"));

        whatsApp("Databases/msgstore.db.crypt14", 10);
        FileDisplaySingle databases = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "Database")).setup().get();
        waitFor(() -> databases.adapter.getItemCount() == 1);
        firstItem(databases.getWindow().getDecorView()).performClick();
        assertEquals("Can't open database files!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePreviewShowsSharesAndDeletesAfterConfirmationThenTheListReloads() throws Exception {
        File image = whatsApp("Media/WallPaper/w1.png", 0);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileDisplaySingle list = Robolectric.buildActivity(FileDisplaySingle.class,
                new Intent().putExtra("name", "WallPaper")).setup().get();
        waitFor(() -> list.adapter.getItemCount() == 1);

        ImagePreview preview = Robolectric.buildActivity(ImagePreview.class,
                new Intent().putExtra("fileuri", image.getPath())).setup().get();
        ImageView shown = preview.findViewById(R.id.image);
        waitFor(() -> shown.getDrawable() != null);
        preview.findViewById(R.id.share).performClick();
        assertEquals(Uri.parse(image.getPath()), sharedIntent(preview).getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.delete).performClick();
        confirmDelete(preview, "clean_image_preview");
        assertFalse(image.exists());
        assertTrue(preview.isFinishing());
        assertEquals(preview.getString(R.string.image_delete), ShadowToast.getTextOfLatestToast());
        waitFor(() -> list.findViewById(R.id.noCreation).getVisibility() == View.VISIBLE);
    }

    @Test
    public void videoIsSharedThroughItsCopyAndFromAGalleryDeletedAfterConfirmation() throws Exception {
        File video = whatsApp("Media/WhatsApp Video/v1.mp4", 64);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoActivityWhats player = Robolectric.buildActivity(VideoActivityWhats.class,
                new Intent().putExtra("video", video.getPath())).setup().get();
        assertEquals(View.GONE, player.findViewById(R.id.delete_video).getVisibility());
        player.findViewById(R.id.share_video).performClick();
        Uri shared = sharedIntent(player).getParcelableExtra(Intent.EXTRA_STREAM);
        File copy = new File(shared.getPath());
        assertNotNull(copy.getParentFile());
        assertEquals(64, copy.length());
        assertTrue(copy.getPath().contains(".WhatsApp story livideo"));

        VideoActivityWhats gallery = Robolectric.buildActivity(VideoActivityWhats.class,
                new Intent().putExtra("video", video.getPath()).putExtra("boolean_videogallery", true)).setup().get();
        gallery.findViewById(R.id.delete_video).performClick();
        confirmDelete(gallery, "clean_video_preview");
        assertFalse(video.exists());
        assertTrue(gallery.isFinishing());
        assertEquals(gallery.getString(R.string.video_deleted), ShadowToast.getTextOfLatestToast());
    }
}
