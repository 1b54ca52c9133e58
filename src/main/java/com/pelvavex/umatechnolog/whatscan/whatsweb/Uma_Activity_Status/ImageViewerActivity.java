/*
 * Shows the shared AppConstants.imageStatuses list in a full-screen pager, opened at the position
 * passed in the intent. The download, repost, send, set-as and already-saved buttons route through
 * onClick into performAction, which reads the page currently shown. Each page's download state
 * comes from SavedStatusDb lookups by file name: onCreate sets the first layout, onPageScrolled
 * re-checks it while swiping, and a successful download records the copy and flips the layout. For
 * non-premium users, onCreate starts MobileAds and posts loadBannerAd. Back navigation shows an
 * interstitial first, and onDestroy destroys the banner.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.ImageStatus;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AdManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppConstants;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.DepthPageTransformer;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.FileUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.HackyViewPager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.SavedStatusDb;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.ShareUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.ViewerAdapters.ViewerPagerAdapter;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    ViewerPagerAdapter adapter;
    ImageView sendButton, repostButton, deleteButton, savedButton, infoButton, downloadButton;
    /**
     * selectedAction holds the view id of the last clicked toolbar button. startPosition starts as
     * the intent extra and then follows page selection.
     */
    int startPosition = 0, selectedAction = 0;
    HackyViewPager viewPager;
    LinearLayout downloadLayout, downloadedLayout;
    /**
     * Refreshed at the start of performAction and on page selection, so it always refers to an
     * entry in the shared list.
     */
    ImageStatus currentItem;
    SpotsDialog progressDialog;
    SavedStatusDb mediaManager;
    private FrameLayout adContainer;
    public AdView adView;

    /**
     * Converts the ad container's width from pixels to dp for an adaptive banner. For example,
     * 1080 px at density 2.75 gives 392 dp, because the int cast truncates 392.7.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();
        // A width of 0 means the container has not been measured yet, so the full screen width is
        // used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Needs adContainer, which onCreate assigns only for non-premium users. Replaces this screen's
     * adView and clears the container first, so only one ad view is ever attached. The container
     * is made visible only from the listener callback.
     */
    private void loadBannerAd() {
        adView =new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_1));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The size is computed after the view is added and inside the posted runnable, so the
        // container normally has a real width by then.
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each branch compares selectedAction with a different view id, so at most one branch acts per
     * click.
     */
    private void performAction() {
           // Reads the pager directly instead of trusting currentItem. The page-change listener is
           // added after setCurrentItem, so currentItem would still be null for the initial page.
           currentItem = AppConstants.imageStatuses.get(this.viewPager.getCurrentItem());
        if (selectedAction == R.id.download) {

            try {
                File sourceFile = new File(currentItem.getPath());
                // The copy goes to a new file under downloadDir. The record maps the status file
                // name to the saved name, and isDownloaded later looks it up by that status file
                // name.
                File destinationFile = FileUtils.createDownloadFile(this, AppConstants.downloadDir);
                FileUtils.copyFile(this, sourceFile, destinationFile);
                mediaManager.insertRecord(currentItem.getFileName(), destinationFile.getName());
                // Also sets the downloaded flag on the shared list entry, not only in the
                // database.
                AppConstants.imageStatuses.get(this.viewPager.getCurrentItem()).setDownloaded(true);
                Toast.makeText(getApplicationContext(), AppConstants.downloadedMessage, Toast.LENGTH_SHORT).show();
                // Only a copy that did not throw switches the layout to the downloaded state.
                findViewById(R.id.llDownload).setVisibility(View.GONE);
                findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Repost targets only the WhatsApp package. Its text adds a store link built from this
        // app's own package name, and a toast is shown when the package is missing.
        if (selectedAction == R.id.repost) {
            String packageName = AppConstants.whatsAppPackage;
            if (ShareUtils.isPackageInstalled(this, packageName)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(AppConstants.imageMimeType);
                share.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(currentItem.getPath())));
                share.setPackage(packageName);
                startActivity(share);
            } else {
                Toast.makeText(this, AppConstants.shareErrorMessage, Toast.LENGTH_SHORT).show();
            }
        }
        // Send opens a chooser, so any app that accepts the image MIME type can receive it.
        if (selectedAction == R.id.send) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(AppConstants.imageMimeType);
            share.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(currentItem.getPath())));
            share.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
            startActivity(Intent.createChooser(share, AppConstants.chooserTitle));
        }

        // Opens a "Set As" chooser with ACTION_ATTACH_DATA. The image goes out as a FileProvider
        // content URI with temporary read permission.
        if (selectedAction == R.id.info) {

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.pelvavex.umatechnolog.whatscan.whatsweb.provider", new File(currentItem.getPath())), "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);

        }

        if (selectedAction == R.id.imgsaved) {
            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Asks for the interstitial before the default back handling finishes the activity. The close
     * button and the home menu item both come through here.
     */
    public void onBackPressed() {
        AdManager.showInterstitialAd(getApplicationContext());
        super.onBackPressed();
    }

    /**
     * Stores the clicked id first because performAction decides what to do from selectedAction
     * alone.
     */
    public void onClick(View view) {
        this.selectedAction = view.getId();
        performAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        progressDialog = new SpotsDialog(ImageViewerActivity.this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.mediaManager = new SavedStatusDb(getApplicationContext());
        this.downloadButton = findViewById(R.id.download);
        this.savedButton = findViewById(R.id.imgsaved);
        this.savedButton.setOnClickListener(this);
        this.downloadLayout = findViewById(R.id.llDownload);
        this.downloadedLayout = findViewById(R.id.llDownload1);
        this.deleteButton = findViewById(R.id.delete);
        this.deleteButton.setOnClickListener(this);
        this.infoButton = findViewById(R.id.info);
        this.infoButton.setOnClickListener(this);
        this.repostButton = findViewById(R.id.repost);
        this.repostButton.setOnClickListener(this);
        this.sendButton = findViewById(R.id.send);
        this.sendButton.setOnClickListener(this);
        // Defaults to the first page when the extra is absent.
        startPosition = getIntent().getIntExtra(AppConstants.positionExtraKey, 0);
        viewPager = findViewById(R.id.pager);
        // The adapter and performAction index the same shared list, so page numbers and list
        // indexes match.
        this.adapter = new ViewerPagerAdapter(this, AppConstants.imageStatuses);
        this.viewPager.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(startPosition);
        this.viewPager.setPageTransformer(true, new DepthPageTransformer(DepthPageTransformer.PageTransformerType.DEPTH));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                startPosition = position;
                currentItem = AppConstants.imageStatuses.get(viewPager.getCurrentItem());
            }

            // Runs a database lookup on each scroll callback. It is keyed on the pager's current
            // item, not on the scrolled position, and hides the other layout before showing the
            // chosen one.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout shownLayout;
                if (ImageViewerActivity.this.mediaManager.isDownloaded(AppConstants.imageStatuses.get(ImageViewerActivity.this.viewPager.getCurrentItem()).getFileName())) {
                    ImageViewerActivity.this.downloadLayout.setVisibility(View.GONE);
                    shownLayout = ImageViewerActivity.this.downloadedLayout;
                } else {
                    ImageViewerActivity.this.downloadedLayout.setVisibility(View.GONE);
                    shownLayout = ImageViewerActivity.this.downloadLayout;
                }
                shownLayout.setVisibility(View.VISIBLE);
            }
        });
        // No scroll has happened yet for the initial page, so its layout state is set here.
        if (this.mediaManager.isDownloaded(AppConstants.imageStatuses.get(this.viewPager.getCurrentItem()).getFileName())) {
            this.downloadLayout.setVisibility(View.GONE);
            this.downloadedLayout.setVisibility(View.VISIBLE);
        } else {
            this.downloadedLayout.setVisibility(View.GONE);
            this.downloadLayout.setVisibility(View.VISIBLE);
        }
        this.downloadButton.setOnClickListener(this);

        // Ads are set up only when the billing state is not premium, so adContainer stays null for
        // premium users.
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .build();
            MobileAds.setRequestConfiguration(configuration);
            adContainer = findViewById(R.id.adContainerView);
            // Posting defers loadBannerAd until the container has been laid out, so buildAdSize
            // can usually read a nonzero width.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // adView holds the view from this instance's most recent loadBannerAd call.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The toolbar home item goes through onBackPressed, so it also triggers the interstitial.
     * Other items fall through to the default handling.
     */
    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
