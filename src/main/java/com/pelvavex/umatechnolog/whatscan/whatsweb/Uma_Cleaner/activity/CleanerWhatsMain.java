/*
 * Lists scanned files in nine categories (image, video, audio, voice, document, database, GIF,
 * profile picture, wallpaper), shows a count and size for each plus a running total, and deletes
 * the files of whichever categories the user selects. resetCounters zeroes every tally and starts
 * fourteen FileLoader scans with codes 1–14. onCountUpdated, addScannedFiles and hideProgress take
 * those same codes and fold 10–14 into the video, image, audio, document and GIF categories. A
 * long press enters selection mode, taps then toggle categories in selectedTypes, and
 * deleteSelectedFiles, run when refreshReceiver gets the matching local broadcast, deletes the
 * scanned lists for those codes and rescans. A sticky EventBus event with code 8888 also forces a
 * rescan, and non-premium users get an adaptive banner.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelvavex.umatechnolog.whatscan.whatsweb.GetPremiumActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AdManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.ActionEvent;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.FileLoader;
import com.pelvavex.umatechnolog.whatscan.whatsweb.helper.NotiPreferences;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.StickyClearEvent;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.FileUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.listener.CleanerCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the CleanerCallback for its own FileLoader scans and as the click and long-click
 * listener for the nine category rows. All scan state lives in this instance and is rebuilt by
 * resetCounters.
 */
public class CleanerWhatsMain extends BaseActivity
        implements CleanerCallback, View.OnClickListener, View.OnLongClickListener {
    /**
     * Each instance of this screen has its own banner. It stays null for premium users.
     */
    public AdView adView;
    /**
     * Tapping this row opens ChatMessageDeleteActivity with file_type set to cleaner_whatsapp, the
     * same string refreshReceiver compares before it deletes anything.
     */
    private RelativeLayout deleteFileLayout;
    /**
     * One row per category. A row's background is Trans while it is selected and background_list
     * otherwise. deleteFolderLayout is the delete bar, which is visible only in selection mode.
     */
    private RelativeLayout imageLayout, videoLayout, audioLayout, voiceLayout, documentLayout, databaseLayout, gifLayout, profileLayout, wallpaperLayout, deleteFolderLayout;
    /**
     * Per-category "N files | size" texts plus the header. totalFilesText shows the running file
     * count, and totalSizeText and fileSizeText get the number and the unit of the formatted total
     * size.
     */
    private TextView imageDetails, videoDetails, audioDetails, voiceDetails, documentDetails, databaseDetails, gifDetails, profileDetails, wallpaperDetails, totalFilesText, totalSizeText, fileSizeText;
    /**
     * Per-category spinners. hideProgress hides a spinner when either code mapped to that category
     * reports.
     */
    private ProgressBar imageProgress, videoProgress, audioProgress, voiceProgress, documentProgress, databaseProgress, gifProgress, profileProgress, wallpaperProgress;
    /**
     * While true, taps toggle selection instead of opening a category, and onCountUpdated skips
     * the per-category texts and the size total.
     */
    private boolean selectionMode;
    /**
     * Category codes 1–9 in the order the user chose them. The contains checks in onClick and
     * onLongClick keep each code at most once.
     */
    private ArrayList<Integer> selectedTypes;
    /**
     * Files reported by addScannedFiles, one list per category, with codes 10–14 merged into their
     * partner lists. deleteSelectedFiles deletes these lists and clearSelections empties them.
     */
    private ArrayList<File> imageFiles, videoFiles, voiceFiles, documentFiles, databaseFiles, gifFiles, profileFiles, wallpaperFiles, audioFiles;
    /**
     * Holds the running total file count across all scan codes. It is set to 0 at each rescan and
     * then grown by every onCountUpdated call.
     */
    private NotiPreferences fileCounter;

    /**
     * Assigned only for non-premium users in onCreate, so getAdSize and loadBannerAd must run only
     * on that path.
     */
    private FrameLayout adViewContainer;
    /**
     * Shown and hidden around the delete loop in deleteSelectedFiles.
     */
    SpotsDialog loadingDialog;
    /**
     * Upsell banner. It is hidden once a banner ad loads, or straight away for premium users.
     */
    private LinearLayout proBanner;

    /**
     * Leaves selection mode and hides the delete bar. It does not touch selectedTypes or row
     * colors, so callers handle those themselves: onClick only after the last code is removed, and
     * clearSelections just before it clears the rest.
     */
    private void hideDeleteFolder() {
        deleteFolderLayout.setVisibility(View.GONE);
        selectionMode = false;

    }

    /**
     * Starts a full rescan from zero. The stored total is zeroed first because onCountUpdated adds
     * to it. The selection is cleared second, which also turns selectionMode off so the new counts
     * reach the texts. Every tally is then zeroed before the fourteen loaders start. Voice,
     * database, profile and wallpaper have counts here but no size fields.
     */
    private void resetCounters() {
        fileCounter.setCount(0);
        // This clears the file lists as well. Without it, addScannedFiles would append the new
        // scan onto the old one and later deletes would repeat files.
        clearSelections();
        videoFileCount = 0;
        imageFileCount = 0;
        audioFileCount = 0;
        voiceCount = 0;
        documentCount = 0;
        databaseCount = 0;
        gifCount = 0;
        profileCount = 0;
        wallpaperCount = 0;
        imageSize = 0;
        videoSize = 0;
        audioSize = 0;
        documentSize = 0;
        gifSize = 0;
        totalSize = 0;
        // Codes 1–9 are the nine categories. Codes 10–14 are extra scans that the callbacks below
        // add into GIF, video, image, audio and document. A FileLoader is created per code and
        // given this activity, whose callbacks accept these codes.
        new FileLoader(CleanerWhatsMain.this).loadFiles(1);
        new FileLoader(CleanerWhatsMain.this).loadFiles(2);
        new FileLoader(CleanerWhatsMain.this).loadFiles(3);
        new FileLoader(CleanerWhatsMain.this).loadFiles(4);
        new FileLoader(CleanerWhatsMain.this).loadFiles(5);
        new FileLoader(CleanerWhatsMain.this).loadFiles(6);
        new FileLoader(CleanerWhatsMain.this).loadFiles(7);
        new FileLoader(CleanerWhatsMain.this).loadFiles(8);
        new FileLoader(CleanerWhatsMain.this).loadFiles(9);
        new FileLoader(CleanerWhatsMain.this).loadFiles(10);
        new FileLoader(CleanerWhatsMain.this).loadFiles(11);
        new FileLoader(CleanerWhatsMain.this).loadFiles(12);
        new FileLoader(CleanerWhatsMain.this).loadFiles(13);
        new FileLoader(CleanerWhatsMain.this).loadFiles(14);
    }

    /**
     * Computes the adaptive banner width in dp from the container's current pixel width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adViewContainer.getWidth();
        // A width of 0 means the container has not been laid out yet. In that case the full screen
        // width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp by truncation. For example, 1080 px at density 2.75 gives 392.7,
        // which the int cast turns into 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Listens on the local action custom-event-name, so only broadcasts inside this app process
     * reach it. onDestroy unregisters the same receiver object.
     */
    private void registerRefreshReceiver() {
        LocalBroadcastManager.getInstance(CleanerWhatsMain.this).registerReceiver(refreshReceiver,
                new IntentFilter("custom-event-name"));
    }

    /**
     * Builds a new banner each time it is called. It is reached only through the Runnable posted
     * in onCreate, after the container has a measured width.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_1));
        // Emptying the container first ensures it holds exactly one AdView.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded() {
                // Once an ad is available, the container is shown and the upsell banner is hidden.
                // Until then the upsell stays visible.
                adViewContainer.setVisibility(View.VISIBLE);
                proBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Drops the whole selection state: leaves selection mode, empties selectedTypes and every
     * scanned file list, and resets all nine row colors to background_list.
     */
    private void clearSelections() {
        hideDeleteFolder();
        selectedTypes.clear();
        imageFiles.clear();
        videoFiles.clear();
        audioFiles.clear();
        voiceFiles.clear();
        documentFiles.clear();
        databaseFiles.clear();
        gifFiles.clear();
        profileFiles.clear();
        wallpaperFiles.clear();
        imageLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        voiceLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        videoLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        audioLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        documentLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        databaseLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        gifLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        profileLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
    }
    /**
     * Opens the grid viewer for a category, passing its display name in the "name" extra. Image,
     * Video, Audio, Doc and Gif use this viewer.
     */
    private void openFileGrid(String type) {
        Intent i = new android.content.Intent(CleanerWhatsMain.this,
                FileDisplayGrid.class);
        i.putExtra("name", type);
        startActivity(i);
    }

    /**
     * Opens the single-column viewer with the same "name" extra. Voice, Database, ProfilePic and
     * WallPaper use this one.
     */
    private void openFileSingle(String type) {
        Intent i = new android.content.Intent(CleanerWhatsMain.this,
                FileDisplaySingle.class);
        i.putExtra("name", type);
        startActivity(i);
    }

    /**
     * Must run before the premium check in onCreate, because the premium branch hides proBanner
     * and loadBannerAd's listener uses it.
     */
    public void initProBanner() {
        proBanner = findViewById(R.id.pro_banner);

        Button upgradeBtn = findViewById(R.id.upgrade);
        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CleanerWhatsMain.this, GetPremiumActivity.class));

            }
        });
    }
    /**
     * Walks selectedTypes in the order categories were picked. For each code 1–9 it deletes that
     * category's scanned list, or shows a toast if the list is empty. Then it rescans everything.
     * It works only from the lists filled by the last scan, so files that appeared since then are
     * not touched.
     */
    public void deleteSelectedFiles() {
        showLoadingDialog();
        for (int type : selectedTypes) {
            String msg;
            switch (type) {
                case 1:
                    // An empty list only produces a toast for that category; the other selected
                    // codes are still processed.
                    if (imageFiles.size() <= 0) {
                        msg = "No image file available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(imageFiles);
                    break;
                case 2:
                    if (videoFiles.size() <= 0) {
                        msg = "No video file available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(videoFiles);
                    break;
                case 3:
                    if (audioFiles.size() <= 0) {
                        msg = "No audio file available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(audioFiles);
                    break;
                case 4:
                    if (voiceFiles.size() <= 0) {
                        msg = "No voice file available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(voiceFiles);
                    break;
                case 5:
                    if (documentFiles.size() <= 0) {
                        msg = "No doc file available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(documentFiles);
                    break;
                case 6:
                    if (databaseFiles.size() <= 0) {
                        msg = "No database file available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(databaseFiles);
                    break;
                case 7:
                    if (gifFiles.size() <= 0) {
                        msg = "No gif available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(gifFiles);
                    break;
                case 8:
                    if (profileFiles.size() <= 0) {
                        msg = "No profile picture available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(profileFiles);
                    break;
                case 9:
                    if (wallpaperFiles.size() <= 0) {
                        msg = "No wallpaper file available for deletion";
                        showToast(msg);
                        break;
                    }
                    FileUtils.deleteFiles(wallpaperFiles);
                    break;
            }
        }
        // resetCounters clears the selection and the now-stale lists and rescans, so the counts on
        // screen reflect what is left after deletion.
        hideLoadingDialog();
        resetCounters();

    }

    @Override
    public void onBackPressed() {
        // Back cancels an active selection instead of leaving the screen. Cancelling also empties
        // the scanned lists, so they are scanned again for a later delete.
        if (selectionMode) {
            resetCounters();
        } else {
            AdManager.showInterstitialAd(getApplicationContext());
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // In selection mode, a category tap toggles its code and highlight. Removing the last code
        // leaves selection mode. Outside selection mode, the tap opens that category's viewer.
        String typeName;
        switch (view.getId()) {
            case R.id.rl_Image:
                if (selectionMode) {
                    if (selectedTypes.contains(1)) {
                        imageLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        // Removal goes by index from indexOf. A bare remove(1) would call
                        // ArrayList.remove(int) and remove position 1 rather than the value 1.
                        selectedTypes.remove(selectedTypes.indexOf(1));
                        // Other categories are still selected, so the delete bar stays and
                        // selection mode continues.
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    imageLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(1);
                    return;
                }
                // Not selecting, so the tap opens the viewer for this category.
                typeName = "Image";
                openFileGrid(typeName);
                return;
            case R.id.rl_Video:
                if (selectionMode) {
                    if (selectedTypes.contains(2)) {
                        videoLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        selectedTypes.remove(selectedTypes.indexOf(2));
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    videoLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(2);
                    return;
                }
                typeName = "Video";
                openFileGrid(typeName);
                return;
            case R.id.rl_Audio:
                if (selectionMode) {
                    if (selectedTypes.contains(3)) {
                        audioLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        selectedTypes.remove(selectedTypes.indexOf(3));
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    audioLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(3);
                    return;
                }
                typeName = "Audio";
                openFileGrid(typeName);
                return;
            case R.id.rl_Voice:
                if (selectionMode) {
                    if (selectedTypes.contains(4)) {
                        voiceLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        selectedTypes.remove(selectedTypes.indexOf(4));
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    voiceLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(4);
                    return;
                }
                typeName = "Voice";
                openFileSingle(typeName);
                return;
            case R.id.rl_Document:
                if (selectionMode) {
                    if (selectedTypes.contains(5)) {
                        documentLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        selectedTypes.remove(selectedTypes.indexOf(5));
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    documentLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(5);
                    return;
                }
                typeName = "Doc";
                openFileGrid(typeName);
                return;
            case R.id.rl_DataBase:
                if (selectionMode) {
                    if (selectedTypes.contains(6)) {
                        databaseLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        selectedTypes.remove(selectedTypes.indexOf(6));
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    databaseLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(6);
                    return;
                }
                typeName = "Database";
                openFileSingle(typeName);
                return;
            case R.id.rl_GIF:
                if (selectionMode) {
                    if (selectedTypes.contains(7)) {
                        gifLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        selectedTypes.remove(selectedTypes.indexOf(7));
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    gifLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(7);
                    return;
                }
                typeName = "Gif";
                openFileGrid(typeName);
                return;
            case R.id.rl_Profile:
                if (selectionMode) {
                    if (selectedTypes.contains(8)) {
                        profileLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        selectedTypes.remove(selectedTypes.indexOf(8));
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    profileLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(8);
                    return;
                }
                typeName = "ProfilePic";
                openFileSingle(typeName);
                return;
            case R.id.rl_Wallpaper:
                if (selectionMode) {
                    if (selectedTypes.contains(9)) {
                        // Same toggle as the other rows; the list change and the color change
                        // happen in the opposite order, with the same result.
                        selectedTypes.remove(selectedTypes.indexOf(9));
                        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                        if (selectedTypes.size() > 0) {
                            return;
                        }
                        hideDeleteFolder();
                        return;
                    }
                    selectedTypes.add(9);
                    wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    return;
                }
                typeName = "WallPaper";
                openFileSingle(typeName);
                return;
            // The delete row starts the deletion flow in another activity and does not touch the
            // selection here.
            case R.id.deleteFile:
                Intent intent = new Intent(CleanerWhatsMain.this, ChatMessageDeleteActivity.class);
                intent.putExtra("file_type", "cleaner_whatsapp");
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * Setup order matters. The lists, views and fileCounter must all exist before resetCounters,
     * which clears the lists, recolors the rows and calls setCount, and which starts the first
     * scan.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity_cleaner_list);
        getSupportActionBar().setTitle("Whats Cleaner");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initProBanner();
        loadingDialog = new SpotsDialog(this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);


        // Only non-premium users get Mobile Ads initialization, the banner and the AdManager
        // preload. For premium users adView stays null.
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {
            MobileAds.initialize(CleanerWhatsMain.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {

                }
            });

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().build();
            MobileAds.setRequestConfiguration(configuration);

            // The banner load is posted to the container so it runs after layout, when getWidth()
            // is no longer 0.
            adViewContainer = findViewById(R.id.ad_view_container);
            // Post so the container is laid out before its width is read
            adViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });

            // Preload runs only on this path. onBackPressed still calls
            // AdManager.showInterstitialAd for every user.
            AdManager.loadAds(this);
        } else {
            // Premium users never see the upsell.
            proBanner.setVisibility(View.GONE);
        }
        // Raw ArrayList constructors rely on the declared field types for their element types.
        selectedTypes = new ArrayList();
        imageFiles = new ArrayList();
        videoFiles = new ArrayList();
        voiceFiles = new ArrayList();
        documentFiles = new ArrayList();
        databaseFiles = new ArrayList();
        gifFiles = new ArrayList();
        profileFiles = new ArrayList();
        wallpaperFiles = new ArrayList();
        audioFiles = new ArrayList();
        imageDetails = findViewById(R.id.tv_ImageDetails);
        videoDetails = findViewById(R.id.tv_VideoDetails);
        audioDetails = findViewById(R.id.tv_AudioDetails);
        voiceDetails = findViewById(R.id.tv_VoiceDetails);
        documentDetails = findViewById(R.id.tv_DocumentDetails);
        databaseDetails = findViewById(R.id.tv_DataBaseDetails);
        gifDetails = findViewById(R.id.tv_GIFDetails);
        profileDetails = findViewById(R.id.tv_ProfileDetails);
        wallpaperDetails = findViewById(R.id.tv_WallpaperDetails);
        totalFilesText = findViewById(R.id.totalFiles);
        totalSizeText = findViewById(R.id.totalMB);
        fileSizeText = findViewById(R.id.filetextMB);
        imageLayout = findViewById(R.id.rl_Image);
        videoLayout = findViewById(R.id.rl_Video);
        audioLayout = findViewById(R.id.rl_Audio);
        voiceLayout = findViewById(R.id.rl_Voice);
        documentLayout = findViewById(R.id.rl_Document);
        databaseLayout = findViewById(R.id.rl_DataBase);
        gifLayout = findViewById(R.id.rl_GIF);
        profileLayout = findViewById(R.id.rl_Profile);
        wallpaperLayout = findViewById(R.id.rl_Wallpaper);
        deleteFolderLayout = findViewById(R.id.deleteFolder);
        // The delete bar starts hidden. onLongClick shows it, and hideDeleteFolder hides it again.
        deleteFolderLayout.setVisibility(View.GONE);
        // A long press on the delete bar reaches onLongClick's default branch, which consumes it
        // without changes.
        deleteFolderLayout.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View view) {
                return CleanerWhatsMain.this.onLongClick(view);
            }
        });
        deleteFileLayout = findViewById(R.id.deleteFile);
        // Routes the tap to onClick's R.id.deleteFile case.
        deleteFileLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CleanerWhatsMain.this.onClick(view);
            }
        });
        // A tap toggles or opens a category, depending on selectionMode.
        this.imageLayout.setOnClickListener(this);
        this.videoLayout.setOnClickListener(this);
        this.audioLayout.setOnClickListener(this);
        this.voiceLayout.setOnClickListener(this);
        this.documentLayout.setOnClickListener(this);
        this.databaseLayout.setOnClickListener(this);
        this.gifLayout.setOnClickListener(this);
        this.profileLayout.setOnClickListener(this);
        this.wallpaperLayout.setOnClickListener(this);
        // A long press enters selection mode and selects the pressed category.
        this.imageLayout.setOnLongClickListener(this);
        this.videoLayout.setOnLongClickListener(this);
        this.audioLayout.setOnLongClickListener(this);
        this.voiceLayout.setOnLongClickListener(this);
        this.documentLayout.setOnLongClickListener(this);
        this.databaseLayout.setOnLongClickListener(this);
        this.gifLayout.setOnLongClickListener(this);
        this.profileLayout.setOnLongClickListener(this);
        this.wallpaperLayout.setOnLongClickListener(this);
        this.imageProgress = findViewById(R.id.pbImage);
        this.videoProgress = findViewById(R.id.pbVideo);
        this.audioProgress = findViewById(R.id.pbAudio);
        this.voiceProgress = findViewById(R.id.pbVoice);
        this.documentProgress = findViewById(R.id.pbDocument);
        this.databaseProgress = findViewById(R.id.pbDatabase);
        this.gifProgress = findViewById(R.id.pbGIF);
        this.profileProgress = findViewById(R.id.pbProfile);
        this.wallpaperProgress = findViewById(R.id.pbWallpaper);
        // Must exist before resetCounters, which calls setCount(0) on it.
        fileCounter = new NotiPreferences(this);
        resetCounters();
        // Registered after the first scan starts, so a delete broadcast can only act once the file
        // lists exist.
        registerRefreshReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cleaner_menu_setting, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Null for premium users, since the banner is only created on the non-premium path.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Pairs with registerRefreshReceiver in onCreate, so the receiver stops when this instance
        // is destroyed.
        LocalBroadcastManager.getInstance(CleanerWhatsMain.this).unregisterReceiver(refreshReceiver);
    }

    /**
     * Sticky, so an ActionEvent posted while the screen was stopped is delivered again on the next
     * register in onStart. MAIN_ORDERED runs it on the main thread, where the views are touched.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(ActionEvent event) {
        if (event.getCode() == 8888L) {
            resetCounters();
            // Zeroing the code on the event object keeps the same sticky event from triggering
            // another rescan when onStart re-registers.
            event.setCode(0L);
        }
    }

    /**
     * A long press on a category enters selection mode, selects that category (once, so that a
     * single tap deselects it again), highlights it and shows the delete bar. Views that are not categories are consumed without any change.
     */
    @Override
    public boolean onLongClick(View view) {
        RelativeLayout layout;
        switch (view.getId()) {
            case R.id.rl_Audio:
                selectionMode = true;
                if (!selectedTypes.contains(3)) selectedTypes.add(3);
                layout = audioLayout;
                break;
            case R.id.rl_DataBase:
                selectionMode = true;
                if (!selectedTypes.contains(6)) selectedTypes.add(6);
                layout = databaseLayout;
                break;
            case R.id.rl_Document:
                selectionMode = true;
                if (!selectedTypes.contains(5)) selectedTypes.add(5);
                layout = documentLayout;
                break;
            case R.id.rl_GIF:
                selectionMode = true;
                if (!selectedTypes.contains(7)) selectedTypes.add(7);
                layout = gifLayout;
                break;
            case R.id.rl_Image:
                selectionMode = true;
                if (!selectedTypes.contains(1)) selectedTypes.add(1);
                layout = imageLayout;
                break;
            case R.id.rl_Profile:
                selectionMode = true;
                if (!selectedTypes.contains(8)) selectedTypes.add(8);
                layout = profileLayout;
                break;
            case R.id.rl_Video:
                selectionMode = true;
                if (!selectedTypes.contains(2)) selectedTypes.add(2);
                layout = videoLayout;
                break;
            case R.id.rl_Voice:
                selectionMode = true;
                if (!selectedTypes.contains(4)) selectedTypes.add(4);
                layout = voiceLayout;
                break;
            case R.id.rl_Wallpaper:
                selectionMode = true;
                if (!selectedTypes.contains(9)) selectedTypes.add(9);
                layout = wallpaperLayout;
                break;
            default:
                // Reached by the delete bar's long-click delegate, among other views.
                return true;
        }
        layout.setBackgroundColor(getResources().getColor(R.color.Trans));
        deleteFolderLayout.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Routing up navigation through onBackPressed means it also cancels an active
            // selection rather than leaving.
            onBackPressed();
        } else if (id == R.id.setting) {
            startActivity(new Intent(this, SettingNotiActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Banner work pauses with the activity and resumes in onResume; both skip the call when
        // there is no banner.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any pending sticky ActionEvent to onEvent right away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering, any sticky StickyClearEvent is removed so it is not delivered on a
        // later register.
        EventBus.getDefault().unregister(this);
        StickyClearEvent stickyEvent = EventBus.getDefault().getStickyEvent(StickyClearEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @Override
    public void onCountUpdated(int type, int count, long size) {
        fileCounter.setCount((fileCounter.getCount()+count));
        totalFilesText.setText(getResources().getString(R.string.total_files_count) + String.valueOf(fileCounter.getCount()));
        // While selecting, the per-category tallies for this call are skipped, so the category
        // texts and totalSize keep their earlier values.
        if (!this.selectionMode) {
            switch (type) {
                case 1:
                case 12:
                    // Codes 1 and 12 share the image tallies. For example, code 1 with 3 files of
                    // 2048 bytes and then code 12 with 2 files of 1024 bytes leave imageFileCount
                    // at 5 and imageSize at 3072. The text becomes "5 files | " plus
                    // formatSize(3072).
                    this.imageSize += size;
                    this.imageFileCount += count;
                    this.totalSize += size;
                    if (imageFileCount > 0) {
                        this.imageDetails.setText(this.imageFileCount + " files | " + FileUtils.formatSize(this.imageSize));
                        break;
                    }
                    // The no_file text appears only while the accumulated count for this category
                    // is still 0, even if this call reported zero files.
                    this.imageDetails.setText(getResources().getString(R.string.no_file));
                    break;
                case 2:
                case 11:
                    videoSize += size;
                    videoFileCount += count;
                    totalSize += size;
                    if (videoFileCount > 0) {
                        this.videoDetails.setText(videoFileCount + " files | " + FileUtils.formatSize(videoSize));
                        break;
                    }
                    this.videoDetails.setText(getResources().getString(R.string.no_file));
                    break;
                case 3:
                case 13:
                    this.audioSize += size;
                    this.audioFileCount += count;
                    this.totalSize += size;
                    if (this.audioFileCount > 0) {
                        this.audioDetails.setText(this.audioFileCount + " files | " + FileUtils.formatSize(this.audioSize));
                        break;
                    }
                    this.audioDetails.setText(getResources().getString(R.string.no_file));
                    break;
                case 4:
                    // Voice has no size accumulator, so its text shows the size passed in this
                    // call. Database, profile and wallpaper work the same way.
                    this.voiceCount += count;
                    this.totalSize += size;
                    if (this.voiceCount > 0) {
                        this.voiceDetails.setText(this.voiceCount + " files | " + FileUtils.formatSize(size));
                        break;
                    }
                    this.voiceDetails.setText(getResources().getString(R.string.no_file));
                    break;
                case 5:
                case 14:
                    this.documentSize += size;
                    this.documentCount += count;
                    this.totalSize += size;
                    if (this.documentCount > 0) {
                        this.documentDetails.setText(this.documentCount + " files | " + FileUtils.formatSize(this.documentSize));
                        break;
                    }
                    this.documentDetails.setText(getResources().getString(R.string.no_file));
                    break;
                case 6:
                    this.databaseCount += count;
                    this.totalSize += size;
                    if (this.databaseCount > 0) {
                        this.databaseDetails.setText(this.databaseCount + " files | " + FileUtils.formatSize(size));
                        break;
                    }
                    this.databaseDetails.setText(getResources().getString(R.string.no_file));
                    break;
                case 7:
                case 10:
                    this.gifSize += size;
                    this.gifCount += count;
                    this.totalSize += size;
                    if (this.gifCount > 0) {
                        this.gifDetails.setText(this.gifCount + " files | " + FileUtils.formatSize(this.gifSize));
                        break;
                    }
                    this.gifDetails.setText(getResources().getString(R.string.no_file));
                    break;
                case 8:
                    this.profileCount += count;
                    this.totalSize += size;
                    if (this.profileCount > 0) {
                        this.profileDetails.setText(this.profileCount + " files | " + FileUtils.formatSize(size));
                        break;
                    }
                    this.profileDetails.setText(getResources().getString(R.string.no_file));
                    break;
                case 9:
                    this.wallpaperCount += count;
                    this.totalSize += size;
                    if (this.wallpaperCount > 0) {
                        this.wallpaperDetails.setText(this.wallpaperCount + " files | " + FileUtils.formatSize(size));
                        break;
                    }
                    this.wallpaperDetails.setText(getResources().getString(R.string.no_file));
                    break;
                default:
                    break;
            }
            // The formatted total is "<value> <unit>"
            String[] sizeParts = FileUtils.formatSize(this.totalSize).split(" ");
            totalSizeText.setText(sizeParts[0]);
            fileSizeText.setText(" " + sizeParts[1]);
        }
    }

    @Override
    public void addScannedFiles(ArrayList<File> files, int from, String name) {
        switch (from) {
            case 1:
            case 12:
                imageFiles.addAll(files);
                return;
            case 2:
            case 11:
                videoFiles.addAll(files);
                return;
            case 3:
            case 13:
                audioFiles.addAll(files);
                return;
            case 4:
                voiceFiles.addAll(files);
                return;
            case 5:
            case 14:
                documentFiles.addAll(files);
                return;
            case 6:
                databaseFiles.addAll(files);
                return;
            case 7:
            case 10:
                gifFiles.addAll(files);
                return;
            case 8:
                profileFiles.addAll(files);
                return;
            case 9:
                wallpaperFiles.addAll(files);
                return;
            default:
                return;
        }
    }

    @Override
    public void hideProgress(int type) {
        switch (type) {
            case 1:
            case 12:
                this.imageProgress.setVisibility(View.GONE);
                return;
            case 2:
            case 11:
                this.videoProgress.setVisibility(View.GONE);
                return;
            case 3:
            case 13:
                this.audioProgress.setVisibility(View.GONE);
                return;
            case 4:
                this.voiceProgress.setVisibility(View.GONE);
                return;
            case 5:
            case 14:
                this.documentProgress.setVisibility(View.GONE);
                return;
            case 6:
                this.databaseProgress.setVisibility(View.GONE);
                return;
            case 7:
            case 10:
                this.gifProgress.setVisibility(View.GONE);
                return;
            case 8:
                this.profileProgress.setVisibility(View.GONE);
                return;
            case 9:
                this.wallpaperProgress.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Deletes the selected categories when a custom-event-name broadcast carries listenerEvent
     * equal to cleaner_whatsapp. A missing extra or any other value is ignored.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String mesageReceived = intent.getStringExtra("listenerEvent");
            if (mesageReceived != null) {
                if (mesageReceived.equals("cleaner_whatsapp")) {
                    deleteSelectedFiles();
                }
            }

        }
    };
    /**
     * Sum of sizes reported outside selection mode across all categories since the last
     * resetCounters. onCountUpdated splits its formatted value into totalSizeText and
     * fileSizeText.
     */
    private long totalSize = 0;
    /**
     * Per-category file counts and, for image, video, audio, document and GIF only, byte sizes.
     * They are zeroed by resetCounters and accumulated by onCountUpdated.
     */
    private int imageFileCount;
    private int videoFileCount;
    private int audioFileCount;
    private long imageSize;

    private long videoSize;

    private long audioSize;

    private int voiceCount;

    private int documentCount;
    private long documentSize;

    private int databaseCount;

    private int wallpaperCount;

    private int gifCount;
    private long gifSize;

    private int profileCount;
}
