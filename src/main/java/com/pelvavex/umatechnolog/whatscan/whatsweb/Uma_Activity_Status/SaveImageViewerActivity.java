/*
 * Shows saved images in a pager backed by its own mediaItems list, built in onCreate from the
 * AppConstants.mediaFiles entries whose downloaded flag is false. Toolbar buttons route through
 * onClick into performAction, which acts on the page shown. Repost tries WhatsApp and then the
 * business package, send uses a chooser, set-as uses ACTION_ATTACH_DATA, and delete asks for
 * confirmation first. A confirmed delete removes the file, any SavedStatusDb record and the list
 * entry, then refreshes the pager and finishes once no images remain. For non-premium users a
 * banner is loaded after layout, and back navigation requests an interstitial first.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Activity_Status;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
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
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.MediaFile;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AdManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppConstants;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.DepthPageTransformer;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.FileUtils;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.HackyViewPager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.SavedStatusDb;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.ShareUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

public class SaveImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    ImageGalleryAdapter adapter;
    public AdView adView;
    HackyViewPager viewPager;
    /**
     * position starts as the intent extra, follows page selection, and is re-read from the pager
     * when a delete is confirmed.
     */
    int position = 0, selectedAction = 0;
    LinearLayout layoutDelete;
    /**
     * Replaced in onCreate by the filtered list. From then on it is the only source the adapter
     * and the actions read.
     */
    ArrayList<ImageStatus> mediaItems = new ArrayList<>();
    ImageStatus currentItem;
    SpotsDialog progressDialog;
    SavedStatusDb mediaManager;
    ImageView sendButton, repostButton, deleteButton, infoButton;
    private FrameLayout adContainer;

    /**
     * Converts the container width to dp for the adaptive banner and falls back to the screen
     * width while the container is unmeasured. For example, 720 px at density 2.0 gives 360 dp.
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
     * Requires adContainer, which is set only on the non-premium path. Replaces this screen's
     * adView and leaves the container hidden until the listener callback runs.
     */
    private void loadBannerAd() {
        adView =new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_1));
        adContainer.removeAllViews();
        adContainer.addView(adView);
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
     * Each branch checks a different view id, so one click triggers at most one action.
     */
    public void performAction() {
        // Reads the page from the pager because the change listener is registered after
        // setCurrentItem and does not set currentItem for the first page.
        this.currentItem = this.mediaItems.get(this.viewPager.getCurrentItem());

        // Tries the WhatsApp package first and then the business package. A toast is shown only
        // when neither is installed.
        if (this.selectedAction == R.id.repost) {
            String packageName = AppConstants.whatsAppPackage;
            if (ShareUtils.isPackageInstalled(this, packageName)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(AppConstants.imageMimeType);
                share.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(this.currentItem.getPath())));
                share.setPackage(packageName);
                startActivity(share);
            } else if (ShareUtils.isPackageInstalled(this, AppConstants.businessPackage)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(AppConstants.imageMimeType);
                share.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(this.currentItem.getPath())));
                share.setPackage(AppConstants.businessPackage);
                startActivity(share);
            } else {
                Toast.makeText(this, AppConstants.shareErrorMessage, Toast.LENGTH_SHORT).show();
            }

        }
        // The chooser lets any app that accepts the image MIME type receive the file.
        if (this.selectedAction == R.id.send) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(AppConstants.imageMimeType);
            share.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(this.currentItem.getPath())));
            startActivity(Intent.createChooser(share, AppConstants.chooserTitle));
        }

        // Sends a FileProvider content URI with temporary read permission to a "Set As" chooser.
        if (this.selectedAction == R.id.info) {

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.pelvavex.umatechnolog.whatscan.whatsweb.provider", new File(currentItem.getPath())), "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);

        }
        // Nothing is deleted until the positive button is tapped. Dismissing the dialog leaves the
        // file, the record and the list untouched.
        if (this.selectedAction == R.id.delete) {
            Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.delet_status_one)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                // Reads the page again when the button is tapped, and uses that
                                // index for both the file deletion and the list removal.
                                position = viewPager.getCurrentItem();
                                FileUtils.deleteFile(new File(mediaItems.get(position).getPath()));
                                // The record is looked up by the file name of currentItem, which
                                // was set when performAction ran.
                                if (mediaManager.hasRecord(currentItem.getFileName())) {
                                    mediaManager.deleteRecord(currentItem.getFileName());
                                }
                                mediaItems.remove(position);
                                // getItemPosition returns POSITION_NONE for the page views, so the
                                // pager rebuilds its pages from the shortened list.
                                adapter.notifyDataSetChanged();
                                // Closes the screen once the last image is gone, so the pager
                                // never shows an empty list.
                                if (mediaItems.size() <= 0) {
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.dismiss, null)
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public final void onShow(DialogInterface dialogInterface) {
                }
            });
            dialog.show();
        }
    }


    /**
     * Requests the interstitial before the default back handling. The close button and the home
     * menu item also route here.
     */
    public void onBackPressed() {
        AdManager.showInterstitialAd(getApplicationContext());
        super.onBackPressed();
    }

    /**
     * Stores the clicked id before dispatching, because performAction reads only selectedAction.
     */
    public void onClick(View view) {
        this.selectedAction = view.getId();
        performAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_imageview);

        this.progressDialog = new SpotsDialog(SaveImageViewerActivity.this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.mediaManager = new SavedStatusDb(getApplicationContext());
        this.layoutDelete = findViewById(R.id.llDelete);
        this.deleteButton = findViewById(R.id.delete);
        this.deleteButton.setOnClickListener(this);
        this.infoButton = findViewById(R.id.info);
        this.infoButton.setOnClickListener(this);
        this.repostButton = findViewById(R.id.repost);
        this.repostButton.setOnClickListener(this);
        this.sendButton = findViewById(R.id.send);
        this.sendButton.setOnClickListener(this);
        // This index is applied to the filtered mediaItems list, not to mediaFiles.
        this.position = getIntent().getIntExtra(AppConstants.positionExtraKey, 0);
        this.viewPager = findViewById(R.id.pager);
        this.mediaItems = new ArrayList();
        // Copies path, name and size only for entries not flagged as downloaded. For example, 5
        // media files with 2 flagged give 3 pages.
        for (int i = 0; i < AppConstants.mediaFiles.size(); i++) {
            if (!AppConstants.mediaFiles.get(i).isDownloaded()) {
                MediaFile mediaFile = AppConstants.mediaFiles.get(i);
                ImageStatus item = new ImageStatus();
                item.setPath(mediaFile.getPath());
                item.setFileName(mediaFile.getFileName());
                item.setSize(mediaFile.getSize());
                this.mediaItems.add(item);
            }
        }
        this.adapter = new ImageGalleryAdapter();
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setCurrentItem(this.position);
        this.viewPager.setPageTransformer(true, new DepthPageTransformer(DepthPageTransformer.PageTransformerType.DEPTH));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                SaveImageViewerActivity.this.position = position;
                currentItem = mediaItems.get(viewPager.getCurrentItem());
            }

            // Makes the delete layout visible on any scroll, whatever the page.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                SaveImageViewerActivity.this.layoutDelete.setVisibility(View.VISIBLE);

            }
        });

        // The banner is set up only when the billing state is not premium, so adContainer stays
        // null otherwise.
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
            // Posting waits for layout so buildAdSize can usually read the container's real width.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // adView is this instance's own banner.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The toolbar home item goes through onBackPressed, so it triggers the interstitial. Other
     * items use the default handling.
     */
    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Pages over the outer mediaItems list, so removals from that list show up after
     * notifyDataSetChanged.
     */
    public class ImageGalleryAdapter extends PagerAdapter {
        public ImageGalleryAdapter() {
        }

        public int getCount() {
            // Read live on each call, so the count drops right after a delete removes an entry.
            return mediaItems.size();
        }

        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Inflates without a parent and then adds the page itself. Glide loads the file path
            // into a PhotoView.
            View page = LayoutInflater.from(SaveImageViewerActivity.this).inflate(R.layout.imageview_row, null);
            Glide.with(viewGroup.getContext()).load(mediaItems.get(position).getPath()).into((PhotoView) page.findViewById(R.id.imgDisplay));
            viewGroup.addView(page);
            return page;
        }

        /**
         * Pages are matched by identity, because instantiateItem returns the page view itself as
         * the key.
         */
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            viewGroup.removeView((View) obj);
        }

        public int getItemPosition(Object obj) {
            // The key passed in is a page View, which never equals an ImageStatus. So this always
            // returns POSITION_NONE, and every page is recreated on a data change.
            return mediaItems.contains(obj) ? mediaItems.indexOf(obj) : PagerAdapter.POSITION_NONE;
        }
    }
}
