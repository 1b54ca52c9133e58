/*
 * Plays one video whose path arrives in the intent extra "video", and offers either share or
 * delete depending on the "boolean_videogallery" extra. Share sets copying, copies the file into a
 * hidden folder under external storage and sends the first copied path through a chooser. The
 * folder's path is computed once in onCreate and the folder is deleted in onDestroy. Delete opens
 * ChatMessageDeleteActivity, and the file is removed only when cleanReceiver gets a matching local
 * broadcast on "custom-event-name". For non-premium users an adaptive banner is built after layout
 * and paused, resumed and destroyed with the activity.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.AdListener;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.ShareUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.ActionEvent;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.FileDeleter;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.VideoPreferences;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class VideoActivityWhats extends BaseActivity {
    FullscreenVideoLayout videoLayout;
    public Uri videoUri;
    public File videoFile;

    /**
     * Formats the "timedate" extra, read as epoch milliseconds, for the date label.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    private TextView dateText, fileNameText;
    private ImageView backButton;
    private String timeDate;
    private File storyDir;
    private LinearLayout shareLayout, deleteLayout;
    public VideoPreferences videoPrefs;
    /**
     * Set by setupStoryDir; it is both the copy destination folder and the path handed to the
     * media scanner.
     */
    private String savedPath;
    /**
     * Destination paths recorded while copying; share reads only index 0. While copying, a newly
     * created destination is added at both checks in copyFile, so one file can appear twice, and
     * any copy error empties the list.
     */
    public ArrayList<String> copiedPaths;
    public String outputDir;
    //start banner ad code
    public AdView adView;
    private FrameLayout adContainer;
    /**
     * True shows the delete button; false shows share and hides delete.
     */
    boolean fromGallery = false;

    /**
     * Acts only on listenerEvent "clean_video_preview", the same file_type sent to
     * ChatMessageDeleteActivity. It removes the file through FileDeleter and File.delete, clears
     * the saved flag, posts ActionEvent 9001 on EventBus, shows a toast and closes. A file that is
     * still there was not deleted, and the screen stays as it is.
     */
    public BroadcastReceiver cleanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String listenerEvent = intent.getStringExtra("listenerEvent");
            if (listenerEvent != null && listenerEvent.equals("clean_video_preview")) {
                videoFile = new File(videoUri.getPath());
                // The MediaStore entry is removed first and then the file on disk; the MediaStore
                // result is only printed.
                boolean result = FileDeleter.deleteFromMediaStore(getContentResolver(), new File(videoUri.getPath()));
                if (videoFile != null) {
                    System.out.println("delete here on fun " + result);
                    videoFile.delete();
                    if (videoFile.exists()) {
                        return;
                    }
                    videoPrefs.setVideoSaved(false);
                    EventBus.getDefault().postSticky(new ActionEvent(9001L));
                    Toast.makeText(VideoActivityWhats.this, getResources().getString(R.string.video_deleted), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }


    };

    /**
     * Depth-first: children are deleted before their directory, since File.delete fails on a
     * non-empty directory. The result is true only if every delete succeeds, and false for null or
     * a path that does not exist.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        System.out.println("");
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            boolean res = true;
            if (fileOrDirectory.isDirectory()) {

                for (File child : fileOrDirectory.listFiles())
                    res &= deleteRecursive(child);

                res &= fileOrDirectory.delete();
            } else if (fileOrDirectory.isFile()) {
                res &= fileOrDirectory.delete();
            }
            return res;

        }
        return false;

    }

    /**
     * Scans savedPath as video/mp4 and, once the scan completes, rebroadcasts
     * MEDIA_SCANNER_SCAN_FILE with the URI the scanner returned.
     */
    private void scanMediaFile() {
        MediaScannerConnection.scanFile(this,
                new String[]{savedPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        System.out.println("completed");
                        Intent mediascan = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        mediascan.setData(uri);
                        sendBroadcast(mediascan);
                    }
                });
    }

    /**
     * Set by the share click and reset in onResume. While true, copyFile records destination paths
     * instead of marking the video saved.
     */
    public boolean copying = false;


    /**
     * Converts the container width from pixels to dp for the adaptive banner. For example, 1080 px
     * at density 2.625 gives 411 dp. Before layout the container width is 0, so the full screen
     * width is used instead.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Registered on the local broadcast manager only, with action "custom-event-name"; onDestroy
     * unregisters it.
     */
    private void registerCleanReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(cleanReceiver, new IntentFilter("custom-event-name"));
    }

    /**
     * Runs through adContainer.post so the container has been measured when buildAdSize reads its
     * width. The container becomes visible only in onAdLoaded; the other callbacks do nothing.
     */
    private void loadBannerAd() {


        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_1));
        // Clearing the container first keeps a repeated call from stacking a second AdView.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);


        AdRequest adRequest = new AdRequest.Builder()
            .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

        });
    }


    /**
     * Both branches give the same savedPath, <external storage>/Livideo/.WhatsApp story livideo;
     * they differ only in creating Livideo. The dot-named subfolder itself is not created here but
     * later by copyFile's parent mkdirs. The returned path becomes outputDir.
     */
    private String setupStoryDir() {
        File saveDir = new File(Environment.getExternalStorageDirectory(), "/Livideo/");
        if (saveDir.exists()) {
            storyDir = new File(saveDir, ".WhatsApp story livideo/");
            savedPath = storyDir.getAbsolutePath();
            storyDir.getParentFile().mkdirs();
        } else {
            saveDir.mkdir();
            storyDir = new File(saveDir, ".WhatsApp story livideo/");
            savedPath = storyDir.getAbsolutePath();
            System.out.println("my file saved path " + savedPath);
        }
        scanMediaFile();
        return savedPath;
    }

    /**
     * Parent folders are made first so createNewFile and the output stream can open dst. When not
     * copying, a new dst marks the video saved and gallery updated. An existing dst with
     * overWriteWarning false only triggers a toast, and the copy below still overwrites it in
     * every case.
     */
    public void copyFile(File src, File dst, boolean overWriteWarning) throws IOException {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        if (copying) {
            copiedPaths.add(dst.getPath());
        }
        if (!dst.exists()) {
            dst.createNewFile();
            System.out.println("MY LOG CHECK" + dst.getPath());
            if (copying) {
                copiedPaths.add(dst.getPath());
            } else {
                videoPrefs.setVideoSaved(true);
                videoPrefs.setGalleryUpdated(true);
                Toast.makeText(this, "Saved Video", Toast.LENGTH_LONG).show();
            }

        } else if (!overWriteWarning) {
            Toast.makeText(this, "This video is already saved ", Toast.LENGTH_LONG).show();
        }

        // Copy errors are printed and empty copiedPaths, so nothing is shared after a failed copy.
        try {
            System.out.println("MY LOG CHECK 03");
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel;
            try {
                // If the output cannot be opened, the already open input channel is closed before
                // rethrowing, so it is not left open.
                outChannel = new FileOutputStream(dst).getChannel();
            } catch (Throwable e) {
                inChannel.close();
                System.out.println("MY LOG CHECK 04");
                throw e;
            }
            // A single transferFrom of the full source size. Both channels are closed even when it
            // throws.
            try {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                inChannel.close();
                System.out.println("MY LOG CHECK 04");
                System.out.println("MY LOG CHECK 05");
                outChannel.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            copiedPaths.clear();
        }
    }

    /**
     * Mirrors src under dst/<src name>. A file a/v.mp4 with dst out becomes out/v.mp4, and a
     * folder a/b becomes out/b/... Failures are printed, not thrown, and empty copiedPaths.
     */
    public void copyRecursive(String src, String dst, boolean overWrite) {
        try {
            File sourceDir = new File(src);
            File destDir = new File(dst, sourceDir.getName());
            if (sourceDir.isDirectory()) {
                // An empty source directory produces nothing at the destination, because
                // directories are only created through copyFile's parent mkdirs.
                for (String children : sourceDir.list()) {
                    File child = new File(sourceDir, children);
                    String myDstPath = destDir.getPath();
                    String mySrcPath = child.getPath();
                    copyRecursive(mySrcPath, myDstPath, overWrite);
                    System.out.println("my video dir if " + mySrcPath + " " + myDstPath);
                }
            } else {
                copyFile(sourceDir, destDir, overWrite);
                System.out.println("my video dir else " + sourceDir.getPath() + " " + destDir.getPath());
            }
        } catch (Exception e) {
            System.out.println("qsdafqhakj " + e);
            e.printStackTrace();
            copiedPaths.clear();
        }


    }

    public void shareVideo(Activity context, Uri videoUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,"Download this cool app from https://play.google.com/store/apps/details?id=" + context.getPackageName());
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, videoUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share Image"));

    }

    @Override
    public void onBackPressed() {
        // The banner is destroyed before super finishes the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onBackPressed();
        this.finish();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intentStory = getIntent();
        // The same extra string is parsed as a URI here and used as a File path below. A plain
        // path yields a URI whose getPath returns that path.
        videoUri = Uri.parse(intentStory.getStringExtra("video"));
        fromGallery = intentStory.getExtras().getBoolean("boolean_videogallery");
        copiedPaths = new ArrayList<>();
        timeDate = intentStory.getStringExtra("timedate");
        // finish() only schedules the close, so the rest of onCreate still runs for the "0" value.
        if (String.valueOf(videoUri).equalsIgnoreCase("0")) {
            this.finish();
        }
        setContentView(R.layout.cleaner_videofragment_whatscleaner);
        // Premium users skip this block, so adContainer and adView stay null and every adView
        // lifecycle call below is skipped.
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {
            //start banner ad code
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            RequestConfiguration requestConfiguration =
                new RequestConfiguration.Builder().build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            adContainer = findViewById(R.id.ad_view_container);
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }
        Toolbar toolbar = findViewById(R.id.toolbar_main_video);
        toolbar.setTitle("Video Stroy");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        dateText = findViewById(R.id.date);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivityWhats.this.finish();
            }
        });

        File shownFile = new File(intentStory.getStringExtra("video"));
        fileNameText = findViewById(R.id.fileName);
        fileNameText.setText(shownFile.getName());

        videoLayout = findViewById(R.id.videoview);
        shareLayout = findViewById(R.id.share_video);
        deleteLayout = findViewById(R.id.delete_video);

        videoPrefs = new VideoPreferences(this);
        videoLayout.setActivity(this);
        // The copy folder path is computed once per creation and reused by share and by the
        // cleanup in onDestroy.
        outputDir = setupStoryDir();




        if (fromGallery) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }

        // Playback starts automatically once the URI is set; an IOException is only printed and
        // leaves the player empty.
        try {
            videoLayout.setVideoURI(videoUri);
            videoLayout.setShouldAutoplay(true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Example: a video at /x/a.mp4 is copied to outputDir/a.mp4, and that path, turned into a
        // URI by ShareUtils, is what gets shared. Nothing is shared when the copy left copiedPaths
        // empty.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copying = true;
                videoLayout.pause();
                if (videoUri != null && outputDir != null) {
                    copyRecursive(videoUri.getPath(), outputDir, true);
                    if (!copiedPaths.isEmpty()) {
                        String path = copiedPaths.get(0);
                        shareVideo(VideoActivityWhats.this, ShareUtils.getFileUri(VideoActivityWhats.this, new File(path)));
                    }
                }
            }
        });

        if (timeDate != null) {
            // The extra must be a decimal millisecond count; any other text makes Long.parseLong
            // throw.
            dateText.setText(dateFormat.format(Long.parseLong(timeDate)));
        }

        // Playback is paused and the delete screen opened with file_type "clean_video_preview".
        // The file is deleted only when cleanReceiver later receives a broadcast whose
        // listenerEvent carries that same value.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("my uri is here delete " + videoUri);
                videoLayout.pause();
                Intent deleteActivity = new Intent(VideoActivityWhats.this, ChatMessageDeleteActivity.class);
                deleteActivity.putExtra("file_type", "clean_video_preview");
                startActivity(deleteActivity);

            }
        });

        registerCleanReceiver();


    }

    @Override
    public void onDestroy() {
        // Cleanup runs in this order: destroy the banner, stop listening for delete events, then
        // delete the whole copy folder, including any copies made for sharing.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cleanReceiver);
        if (outputDir != null) {
            File fileOrDirectory = new File(outputDir);
            deleteRecursive(fileOrDirectory);
        }
        copiedPaths.clear();


    }

    @Override
    public void onPause() {
        // The banner is paused while the activity is not in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        System.out.println("on restart");

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Returning from the share chooser lands here, which ends copy mode. Playback also starts
        // here, both on first show and after any pause.
        copying = false;
        System.out.println("on resume");
        System.out.println("on resume my uri is here delete " + videoUri);
        videoLayout.start();


    }
}
