/*
 * Shows one image file full-screen with zoom, taking its path from the "fileuri" extra, and offers
 * back, share and delete. Delete does not remove the file directly: it opens
 * ChatMessageDeleteActivity with file_type "clean_image_preview", and the local broadcast receiver
 * calls deleteImage when a matching listenerEvent arrives. A successful delete posts a sticky
 * ActionEvent 9001 so the listing screen leaves selection mode and reloads. Non-premium users also
 * get an adaptive banner ad, loaded after layout.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AdManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.ShareUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.ActionEvent;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.FileDeleter;

import dmax.dialog.SpotsDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ImagePreview extends BaseActivity {


    private ImageView deleteButton;
    private ImageView shareButton;
    private RelativeLayout deleteOptions;
    private ImageView backButton;
    private XuanImageView imageView;
    public String filePath;
    SpotsDialog progressDialog;
    /**
     * Read from the boolean_videogallery extra; when true, the share/delete bar is hidden. An
     * intent without that extra yields false, which leaves the bar visible.
     */
    boolean isVideoGallery = false;
    /**
     * Remains null for premium users, so the lifecycle methods check for null before pausing,
     * resuming or destroying it.
     */
    public AdView adView;
    private FrameLayout adContainer;
    /**
     * Uses the same conversion as the listing screen: the container width, or the screen width
     * while the container is unmeasured, divided by density and truncated to whole dp.
     */
    private AdSize getAdSize() {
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
     * Called at the end of onCreate even when no path was given, and undone in onDestroy.
     */
    private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("custom-event-name"));
    }
    /**
     * Only listenerEvent "clean_image_preview" acts here, so a confirmation meant for
     * FileDisplaySingle on the same action is ignored. It deletes the filePath stored at the time
     * the broadcast arrives.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String listenerEvent = intent.getStringExtra("listenerEvent");
            if (listenerEvent != null && listenerEvent.equals("clean_image_preview")) {
                deleteImage(filePath);
            }
        }
    };

    /**
     * Unlike the listing screen, there is no upsell banner to hide; the container only becomes
     * visible once an ad loads.
     */
    private void loadBannerAd() {

        adView = new AdView(ImagePreview.this);
        adView.setAdUnitId(getString(R.string.google_banner_1));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }


    @Override
    @SuppressLint({"ResourceType"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cleaner_image_preview);
        progressDialog = new SpotsDialog(this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);


        // Premium users skip ad initialization, and adContainer is never looked up for them.
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

            MobileAds.setRequestConfiguration(requestConfiguration);

            adContainer = findViewById(R.id.ad_view_container);
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });

        }

        imageView = findViewById(R.id.image);
        deleteOptions = findViewById(R.id.del_option);
        deleteButton = findViewById(R.id.delete);
        shareButton = findViewById(R.id.share);
        XuanImageView xuanImageView = new XuanImageView(this);
        xuanImageView.setImageResource(R.id.image);
        imageView.setDoubleTapScaleRunnableDelay(60000);
        Intent intent = getIntent();
        if (intent != null) {
            this.filePath = intent.getStringExtra("fileuri");
            this.isVideoGallery = intent.getExtras().getBoolean("boolean_videogallery");
        }
        if (this.isVideoGallery) {
            this.deleteOptions.setVisibility(View.GONE);
        } else {
            this.deleteOptions.setVisibility(View.VISIBLE);
        }
        this.backButton = findViewById(R.id.pri_back);
        // The image is loaded and the buttons are wired only when a path was given; without one,
        // back, share and delete have no click handlers.
        if (this.filePath != null) {
            Picasso.get().load(new File(this.filePath)).into(this.imageView);
            if (this.filePath != null) {
                Picasso.get().load(new File(this.filePath)).into(this.imageView);
            }
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ShareUtils turns the path into a Uri that another app can open, and
                    // shareImage grants read permission on it.
                    shareImage(ImagePreview.this, ShareUtils.getFileUri(ImagePreview.this, new File(filePath)));
                }
            });
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only asks for confirmation; the file is removed later by receiver when the
                    // matching broadcast comes back.
                    Intent intent = new Intent(ImagePreview.this, ChatMessageDeleteActivity.class);
                    intent.putExtra("file_type", "clean_image_preview");
                    startActivity(intent);
                }

            });
        }
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != adView) {
            adView.resume();
        }
    }
    @Override
    public void onDestroy() {

        if (null != adView) {
            adView.destroy();
        }
        super.onDestroy();
        // Unregistering in onDestroy rather than onStop keeps the receiver live while this screen
        // is covered by the confirmation activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }


    @Override
    public void onPause() {

        if (null != adView) {
            adView.pause();
        }

        super.onPause();
    }

    public static void shareImage(Activity activity, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", "Download this cool app from https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    /**
     * The MediaStore entry is removed before the file itself, so galleries stop listing it. Event
     * 9001 tells FileDisplaySingle to leave selection mode and reload. A file that is still there
     * afterwards was not deleted: the preview stays open, with no reload and no toast.
     */
    public void deleteImage(String path) {
        File file = new File(path);
        System.out.println("asdf my path is here " + file);
        // This result is only logged; success is judged solely by whether the file still exists
        // after delete.
        boolean deleted = FileDeleter.deleteFromMediaStore(getContentResolver(), new File(path));
        System.out.println("asdf my path is here01 " + deleted);
        file.delete();
        if (file.exists()) {
            return;
        }
        // Posted as sticky so FileDisplaySingle, stopped behind this activity, receives it when it
        // re-registers in onStart.
        EventBus.getDefault().postSticky(new ActionEvent(9001));
        finish();
        Toast.makeText(this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // An interstitial is requested on every Back press, and the toolbar Home item goes through
        // this method as well.
        AdManager.showInterstitialAd(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
