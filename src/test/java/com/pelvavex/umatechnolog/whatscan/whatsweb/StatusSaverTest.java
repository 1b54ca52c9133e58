/*
 * Robolectric tests for browsing recent statuses, viewing, downloading, sharing and deleting them,
 * and for the saved-status screens. Each test writes real files under the shadow external storage
 * with file() and builds activities with setup(). It then finds a fragment's RecyclerView through
 * grid(), taps an item with tap(), and builds the started screen from the captured intent. The
 * static lists AppConstants.imageStatuses and mediaFiles are filled when an item is tapped, and
 * tests read them to learn which file a page shows. FileProvider's root cache is cleared before
 * each test because the storage root differs between tests.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status.ImageViewerActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status.SaveImageViewerActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity.VideoActivityWhats;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.MyStatusActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.RecentStatusActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.PhotosFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.VideosFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.WaBusinessStatusFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.WhatsAppStatusFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppConstants;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.SavedStatusDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Status folder relative to external storage; StatusSettingsTest reuses it.
     */
    static final String WA = "WhatsApp/Media/.Statuses/";
    /**
     * Top folder the app saves into; in these tests Images, Videos and AppConstants.downloadDir
     * sit beneath it.
     */
    static final String SAVED = "WhatsWeb Status/";

    /**
     * Creates missing parent folders and writes content as the file's bytes, replacing any earlier
     * file. The returned File lets tests set its modification time or delete it.
     */
    static File file(String path, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /** FileProvider keeps the first test's external storage root: each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reflection reaches FileProvider's private static sCache map. Clearing it makes the next
        // uri lookup rebuild its paths from the current test's storage root.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs every task queued on the main looper, such as fragment transactions and posted dialog
     * work, before assertions read the result.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forces an exact 480 by 800 pixel measure and layout so that a RecyclerView creates its child
     * views; without it getChildAt would find no children.
     */
    static <V extends View> V layout(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /**
     * Idles first so the activity's fragments are attached. Returns the laid-out root view of the
     * first fragment of the given type, cast to RecyclerView. A fragment with any other root fails
     * the cast, and no matching fragment fails the test.
     */
    static RecyclerView grid(FragmentActivity activity, Class<? extends Fragment> type) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return layout((RecyclerView) fragment.getView());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the grid item at position and returns the screen that it starts. */
    static Intent tap(FragmentActivity activity, Class<? extends Fragment> type, int position) {
        // The child index is used as the adapter position, which holds while every item fits in
        // the 480 by 800 layout.
        grid(activity, type).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a media entry of 1000 ms with no preparation delay for the intent's video path.
     * Without it ShadowMediaPlayer would not know the source and the player screen could not
     * prepare it.
     */
    static VideoActivityWhats play(Intent player) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getStringExtra("video")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildActivity(VideoActivityWhats.class, player).setup().get();
    }

    /**
     * Registers a bare PackageInfo so the package manager reports the package as installed.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Reads the EXTRA_STREAM uri that the share and repost intents carry.
     */
    static Uri stream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void recentStatusesListEachAppsOwnAndLeadOn() throws IOException {
        // Modification times order the grid newest first: b.mp4 (2000) lands at position 0 and
        // a.jpg (1000) at position 1.
        file(WA + "a.jpg", "a").setLastModified(1000);
        file(WA + "b.mp4", "b").setLastModified(2000);
        // The .nomedia file is written so the grid must skip it: the WA tab expects two items, not
        // three.
        file(WA + ".nomedia", "");
        file("WhatsApp Business/Media/.Statuses/c.png", "c");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_status).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(RecentStatusActivity.class.getName(), opened.getComponent().getClassName());

        RecentStatusActivity recent = Robolectric.buildActivity(RecentStatusActivity.class, opened).setup().get();
        assertEquals(2, grid(recent, WhatsAppStatusFragment.class).getAdapter().getItemCount());
        assertEquals(1, grid(recent, WaBusinessStatusFragment.class).getAdapter().getItemCount());
        // Tapping position 1, the image, opens the viewer at index 0 of imageStatuses. That list
        // holds only images, so the video at grid position 0 is not counted.
        Intent viewer = tap(recent, WhatsAppStatusFragment.class, 1);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra(AppConstants.positionExtraKey, -1));
        assertEquals(1, AppConstants.imageStatuses.size());
        assertEquals("a.jpg", AppConstants.imageStatuses.get(0).getFileName());
        Intent player = tap(recent, WhatsAppStatusFragment.class, 0);
        assertEquals(VideoActivityWhats.class.getName(), player.getComponent().getClassName());
        VideoActivityWhats video = play(player);
        assertEquals(View.VISIBLE, video.findViewById(R.id.share_video).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.delete_video).getVisibility());
        video.findViewById(R.id.share_video).performClick();
        // The share click starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent share = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(video.getPackageName() + ".provider", stream(share).getAuthority());
        // Querying the FileProvider uri gives the display name in column 0 and the size in column
        // 1: one byte for the content "b".
        try (Cursor shared = video.getContentResolver().query(stream(share), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("b.mp4", shared.getString(0));
            assertEquals(1, shared.getLong(1));
        }
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        recent.findViewById(R.id.iv_down).performClick();
        assertEquals(MyStatusActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());

        recent.onBackPressed();
        assertTrue(recent.isFinishing());
    }

    @Test
    public void popupLaunchesAnInstalledAppAndNamesAMissingOne() {
        // Only the business package gets a launcher activity. The popup's first button therefore
        // finds nothing and shows a toast, while the second resolves and starts a launch intent.
        ComponentName business = new ComponentName("com.whatsapp.w4b", "com.whatsapp.w4b.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(business);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(business, launcher);
        RecentStatusActivity recent = Robolectric.buildActivity(RecentStatusActivity.class).setup().get();

        recent.findViewById(R.id.iv_wa).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.btn_wapp).performClick();
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());

        recent.findViewById(R.id.iv_wa).performClick();
        // The test keeps using the first popup reference after reopening, so the screen must show
        // that same Dialog again.
        popup.findViewById(R.id.btn_wapp_bus).performClick();
        assertEquals("com.whatsapp.w4b", shadowOf(recent).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void viewerDownloadsTheShownStatusAndRemembersIt() throws IOException {
        // a.jpg is newer, so it takes position 0 and b.jpg position 1. The viewer opens on page 1
        // and must save b.jpg's bytes, "second".
        file(WA + "a.jpg", "first").setLastModified(2000);
        file(WA + "b.jpg", "second").setLastModified(1000);
        RecentStatusActivity recent = Robolectric.buildActivity(RecentStatusActivity.class).setup().get();
        Intent open = tap(recent, WhatsAppStatusFragment.class, 1);

        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.download).performClick();
        // Exactly one file under the download folder shows that only the page on screen was saved.
        File[] saved = new File(Environment.getExternalStorageDirectory(), SAVED + AppConstants.downloadDir).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals("second".getBytes(), Files.readAllBytes(saved[0].toPath()));
        assertTrue(new SavedStatusDb(viewer).isDownloaded("b.jpg"));
        // After the download, the llDownload1 row shows and llDownload hides. Page 0, not yet
        // saved, shows llDownload again.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload1).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload).getVisibility());

        // The pager must be laid out before setCurrentItem can switch pages and refresh the rows.
        layout(pager).setCurrentItem(0, false);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload).getVisibility());

        // A new viewer for the same intent reads the download from SavedStatusDb, so the saved
        // state outlasts the first screen.
        ImageViewerActivity again = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.llDownload1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.llDownload).getVisibility());
    }

    @Test
    public void viewerRepostsSendsAndSetsAsWithAContentUri() throws IOException {
        file(WA + "a.jpg", "a");
        RecentStatusActivity recent = Robolectric.buildActivity(RecentStatusActivity.class).setup().get();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                tap(recent, WhatsAppStatusFragment.class, 0)).setup().get();

        // No target package is installed yet, so repost shows shareErrorMessage and starts
        // nothing.
        viewer.findViewById(R.id.repost).performClick();
        assertEquals(AppConstants.shareErrorMessage, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());

        install(AppConstants.whatsAppPackage);
        viewer.findViewById(R.id.repost).performClick();
        Intent repost = shadowOf(viewer).getNextStartedActivity();
        assertEquals(AppConstants.whatsAppPackage, repost.getPackage());
        // Each shared intent is checked for a content scheme rather than a file path.
        assertEquals("content", stream(repost).getScheme());

        viewer.findViewById(R.id.send).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", stream(send).getScheme());

        // The info button starts a chooser around an ACTION_ATTACH_DATA intent, which carries the
        // uri as its data rather than in EXTRA_STREAM.
        viewer.findViewById(R.id.info).performClick();
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("content", setAs.getData().getScheme());
    }

    @Test
    public void myStatusListsSavedPhotosAndVideosAndTheSavedViewerShares() throws IOException {
        // Saved photos sit under Images and saved videos under Videos below SAVED, and each folder
        // feeds its own tab.
        file(SAVED + "Images/x.jpg", "x");
        file(SAVED + "Videos/v.mp4", "v");
        MyStatusActivity mine = Robolectric.buildActivity(MyStatusActivity.class).setup().get();
        assertEquals(1, grid(mine, PhotosFragment.class).getAdapter().getItemCount());
        assertEquals(1, grid(mine, VideosFragment.class).getAdapter().getItemCount());
        Intent open = tap(mine, PhotosFragment.class, 0);
        assertEquals(SaveImageViewerActivity.class.getName(), open.getComponent().getClassName());
        VideoActivityWhats video = play(tap(mine, VideosFragment.class, 0));
        assertTrue(video.getIntent().getStringExtra("video").endsWith("v.mp4"));
        // Unlike the recent-status player, the player opened from saved videos shows the delete
        // button.
        assertEquals(View.VISIBLE, video.findViewById(R.id.delete_video).getVisibility());

        SaveImageViewerActivity viewer = Robolectric.buildActivity(SaveImageViewerActivity.class, open).setup().get();
        // With only the business package installed, repost must target that package.
        install(AppConstants.businessPackage);
        viewer.findViewById(R.id.repost).performClick();
        Intent repost = shadowOf(viewer).getNextStartedActivity();
        assertEquals(AppConstants.businessPackage, repost.getPackage());
        assertEquals("content", stream(repost).getScheme());
        viewer.findViewById(R.id.send).performClick();
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(viewer).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        viewer.findViewById(R.id.info).performClick();
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) shadowOf(viewer).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void savedViewerDeletesOnlyAfterConfirmingAndClosesAfterTheLast() throws IOException {
        File x = file(SAVED + "Images/x.jpg", "x");
        File y = file(SAVED + "Images/y.jpg", "y");
        SavedStatusDb db = new SavedStatusDb(RuntimeEnvironment.getApplication());
        // Two records are inserted with different second arguments, x.jpg and Images. After both
        // files are deleted, isDownloaded must be false for both s.jpg and y.jpg, so each deletion
        // has to clear its record.
        db.insertRecord("s.jpg", "x.jpg");
        db.insertRecord("y.jpg", "Images");
        MyStatusActivity mine = Robolectric.buildActivity(MyStatusActivity.class).setup().get();
        SaveImageViewerActivity viewer = Robolectric.buildActivity(SaveImageViewerActivity.class,
                tap(mine, PhotosFragment.class, 0)).setup().get();
        // mediaFiles is filled by the tap; the test reads its first entry to know which of x.jpg
        // and y.jpg the viewer shows first.
        File first = new File(AppConstants.mediaFiles.get(0).getPath());

        viewer.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog without deleting; idle runs any posted work
        // before the file is checked.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.exists());

        viewer.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(first.exists());
        assertFalse(db.hasRecord(first.getName()));
        // One page remains, so the viewer stays open; deleting that last page too finishes it.
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(x.exists() || y.exists());
        assertFalse(db.isDownloaded("s.jpg") || db.isDownloaded("y.jpg"));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deletingTheLastSavedPageRemovesThatPagesRecordOnly() throws IOException {
        // red is newer than green, so the recent grid lists red at 0 and green at 1, and each loop
        // pass downloads one of them.
        file(WA + "red.jpg", "red").setLastModified(2000);
        file(WA + "green.jpg", "green").setLastModified(1000);
        RecentStatusActivity recent = Robolectric.buildActivity(RecentStatusActivity.class).setup().get();
        for (int page = 0; page < 2; page++) {
            Robolectric.buildActivity(ImageViewerActivity.class, tap(recent, WhatsAppStatusFragment.class, page))
                    .setup().get().findViewById(R.id.download).performClick();
            // Moves the clock on one second between downloads so the two saves do not share a
            // timestamp.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        MyStatusActivity mine = Robolectric.buildActivity(MyStatusActivity.class).setup().get();
        SaveImageViewerActivity viewer = Robolectric.buildActivity(SaveImageViewerActivity.class,
                tap(mine, PhotosFragment.class, 1)).setup().get();
        // Page 1 of the saved list is the one deleted; both names are read from mediaFiles before
        // the delete.
        String deleted = AppConstants.mediaFiles.get(1).getFileName();
        String kept = AppConstants.mediaFiles.get(0).getFileName();

        viewer.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        SavedStatusDb db = new SavedStatusDb(viewer);
        assertFalse(db.hasRecord(deleted));
        assertTrue(db.hasRecord(kept));
        // Exactly one of red.jpg and green.jpg must still be reported as downloaded, without
        // fixing which one.
        assertTrue(db.isDownloaded("red.jpg") != db.isDownloaded("green.jpg"));
    }
}
