/*
 * Shows one cleaner category (wallpapers, databases, voice notes or profile photos) as a
 * three-column grid and lets the user share or delete selected files. onCreate reads the category
 * from the "name" extra and starts a FileLoader with this activity as the CleanerCallback;
 * addScannedFiles then hands the results to FileAdapter. Selection mode is switched by sticky
 * ActionEvent codes on the EventBus, which arrive only between onStart and onStop, and it decides
 * which menu onCreateOptionsMenu inflates. A delete is first confirmed in
 * ChatMessageDeleteActivity, and the local broadcast receiver then performs it on the adapter.
 * Non-premium users also get an adaptive banner ad.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.StickyClearEvent;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.adapter.FileAdapter;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.listener.CleanerCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDisplaySingle extends BaseActivity implements CleanerCallback, FileAdapter.FileAdapterListener {

    SpotsDialog progressDialog;
    private LinearLayout proBannerLayout;
    /**
     * Stays null unless loadBannerAd runs, which happens only for non-premium users, so onResume,
     * onPause and onDestroy check for null before forwarding.
     */
    public AdView adView;
    /**
     * Looked up only on the non-premium path in onCreate, so getAdSize and loadBannerAd are only
     * valid after that lookup.
     */
    private FrameLayout adContainer;
    /**
     * True while the user is picking items. ActionEvent 9999 sets it; ActionEvent 8888 or Back
     * clears it. onCreateOptionsMenu reads it to choose between no menu and the share/delete menu.
     */
    private boolean selectionMode = false;

    /**
     * Holds the same "name" extra as fileType. displayName decides the title, the menu resource
     * and which adapter delete runs; fileType decides loading and item clicks.
     */
    public String displayName;
    FileAdapter adapter;

    public TextView countView;
    private TextView noCreationText;
    private String fileType;

    /**
     * Converts the container width to density-independent pixels for an anchored adaptive banner.
     * If the container has not been laid out yet (width 0), the screen width is used. Example:
     * 1080 px at density 2.75 gives 392 dp after truncation.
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
     * Performs the delete that the confirmation screen was asked for. It acts only when
     * listenerEvent is "clean_display_single", the file_type value sent from
     * onOptionsItemSelected; ImagePreview listens on the same action with its own value. Voice
     * files use a separate adapter delete.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String listenerEvent = intent.getStringExtra("listenerEvent");
            if (listenerEvent != null && listenerEvent.equals("clean_display_single")) {
                if (displayName.equalsIgnoreCase("Voice")) {
                    adapter.deleteSelectedVoice();
                } else {
                    adapter.deleteSelected();
                }
            }
        }
    };

    /**
     * Registered at the end of onCreate and removed in onDestroy, not onStop. The receiver
     * therefore still fires while this screen sits stopped behind the confirmation activity.
     */
    private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("custom-event-name"));
    }

    /**
     * Builds a new AdView on each call and replaces whatever the container held. The upsell banner
     * is hidden only when an ad actually loads; if loading fails, the upsell stays visible.
     */
    private void loadBannerAd() {

        adView = new AdView(FileDisplaySingle.this);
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
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                proBannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Maps fileType to the FileLoader category id. addScannedFiles receives the same ids (9, 6, 4, 8)
     * back. Any other fileType matches no branch and nothing is loaded.
     */
    private void loadFiles() {
        String str = this.fileType;
        char branch = 65535;
        // Each hash test is paired with an equals check on one literal, so only an exact,
        // case-sensitive name picks a branch. Any other name leaves branch at 65535.
        int hashCode = str.hashCode();
        if (hashCode != -845857342) {
            if (hashCode != 82833682) {
                if (hashCode != 890814273) {
                    if (hashCode == 1854109083 && str.equals("Database")) {
                        branch = 1;
                    }
                } else if (str.equals("ProfilePic")) {
                    branch = 3;
                }
            } else if (str.equals("Voice")) {
                branch = 2;
            }
        } else if (str.equals("WallPaper")) {
            branch = 0;
        }
        if (branch == 0) {
            new FileLoader(this, true).loadFiles(9);
        } else if (branch == 1) {
            new FileLoader(this, true).loadFiles(6);
        } else if (branch == 2) {
            new FileLoader(this, true).loadFiles(4);
        } else if (branch == 3) {
            new FileLoader(this, true).loadFiles(8);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_own_gallary_single);

        // Must run before the premium check, because the premium branch hides proBannerLayout,
        // which initViews looks up.
        initViews();
        progressDialog = new SpotsDialog(this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);


        // Premium users skip all ad setup, so adContainer and adView remain null for the
        // activity's lifetime.
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

            MobileAds.setRequestConfiguration(requestConfiguration);

            adContainer = findViewById(R.id.ad_view_container);
            // Posting defers the load until after layout, so getAdSize can read the container's
            // measured width instead of 0.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });

        } else {
            proBannerLayout.setVisibility(View.GONE);
        }





        // Everything below depends on the intent, and the "name" extra must be present because
        // equalsIgnoreCase is called on it directly.
        if (getIntent() != null) {
            String stringExtra = getIntent().getStringExtra("name");
            this.displayName = stringExtra;
            this.fileType = stringExtra;

            Toolbar toolbar = findViewById(R.id.toolbar);
            // "Database" is shown as is and "ProfilePic" becomes "Profile Photos". Any other name
            // gets an "s" appended, e.g. "Voice" becomes "Voices".
            if (this.displayName.equalsIgnoreCase("Database")) {
                toolbar.setTitle(this.displayName);
            } else if (this.displayName.equalsIgnoreCase("ProfilePic")) {
                toolbar.setTitle("Profile Photos");
            } else {
                toolbar.setTitle(this.displayName + "s");
            }
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.noCreationText = findViewById(R.id.noCreation);
            // Stays hidden until addScannedFiles receives an empty list.
            this.noCreationText.setVisibility(View.GONE);
            this.countView = findViewById(R.id.count);
            RecyclerView recyclerView = findViewById(R.id.recycler_View);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            this.adapter = new FileAdapter(this, this);
            recyclerView.setAdapter(this.adapter);
            // The progress dialog is shown before loading starts; addScannedFiles hides it when results
            // arrive.
            showProgress();
            loadFiles();
            registerReceiver();
        }
    }

    /**
     * Also wires the upsell banner's upgrade button to GetPremiumActivity. This banner is the one
     * later hidden for premium users or once an ad loads.
     */
    public void initViews() {
        this.proBannerLayout = findViewById(R.id.pro_banner);

        Button upgradeButton = findViewById(R.id.upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FileDisplaySingle.this, GetPremiumActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An interstitial is requested on every Back press, including the one that only leaves
        // selection mode.
        AdManager.showInterstitialAd(getApplicationContext());
        // In selection mode, Back only exits selection: the menu is rebuilt empty and the
        // adapter's selection is cleared, and the activity stays open.
        if (this.selectionMode) {
            this.selectionMode = false;
            invalidateOptionsMenu();
            this.adapter.clearSelection();
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCountUpdated(int categoryId, int newProgress, long totalFilesSize) {
    }

    @Override
    public void hideProgress(int categoryId) {
        // The category id is ignored, because this screen shows only one category.
        hideProgress();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Outside selection mode nothing is inflated, so the toolbar shows only the Up arrow.
        // Database selections get their own menu resource.
        if (this.selectionMode) {
            if (this.displayName.equalsIgnoreCase("Database")) {
                getMenuInflater().inflate(R.menu.cleaner_whats_cleaner_database_menu, menu);
            } else {
                getMenuInflater().inflate(R.menu.cleaner_whats_cleaner_menu, menu);
            }
        }
        return true;
    }

    /**
     * Progress is hidden for every categoryId. A non-empty list goes to the adapter with the
     * matching name; an empty list empties the adapter and shows the "no creation" text.
     */
    @Override
    public void addScannedFiles(ArrayList<File> arrayList, int categoryId, String category) {
        hideProgress();
        // Example: a Voice scan that finds 0 files still calls setFiles with the empty list, skips
        // the return and shows noCreationText.
        if (categoryId == 4) {
            this.adapter.setFiles(arrayList, "Voice");
            if (arrayList.size() > 0) {
                return;
            }
            this.noCreationText.setVisibility(View.VISIBLE);
        } else if (categoryId == 6) {
            this.adapter.setFiles(arrayList, "Database");
            if (arrayList.size() > 0) {
                return;
            }
            this.noCreationText.setVisibility(View.VISIBLE);
        } else if (categoryId == 8) {
            this.adapter.setFiles(arrayList, "ProfilePic");
            if (arrayList.size() > 0) {
                return;
            }
            this.noCreationText.setVisibility(View.VISIBLE);
        } else if (categoryId != 9) {
        } else {
            this.adapter.setFiles(arrayList, "WallPaper");
            if (arrayList.size() > 0) {
                return;
            }
            this.noCreationText.setVisibility(View.VISIBLE);
        }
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
        // Unregistering here rather than in onStop lets a delete confirmed while this screen was
        // stopped still reach the adapter.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }


    @Override
    public void onPause() {

        if (null != adView) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onPositionChanged(int totalItemCount) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Share acts on the selection at once. Delete only opens the confirmation screen with the
        // selected count; the files are removed later by receiver. Both then fall through to the
        // superclass, because only Home returns true here.
        if (itemId == R.id.share) {
            this.adapter.shareSelected();
        }
        if (itemId == R.id.delete) {
            Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
            intent.putExtra("file_type", "clean_display_single");
            intent.putExtra("count", this.adapter.getSelectedCount());
            startActivity(intent);
        }
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because onEvent is sticky, registering immediately delivers the last posted ActionEvent.
        // For example, a 9001 posted by ImagePreview while this screen was stopped is handled when
        // it returns.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Drops any sticky StickyClearEvent on stop, so a later registration does not receive it
        // again.
        StickyClearEvent stickyClearEvent = EventBus.getDefault().getStickyEvent(StickyClearEvent.class);
        if (stickyClearEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyClearEvent);
        }
    }




    /**
     * 9999 enters selection mode and rewrites the sticky event's code to 100, so re-registering in
     * onStart does not re-enter selection. 8888 leaves selection mode. 9001, posted after an image
     * delete, posts a sticky 8888 that this subscriber then handles, and reloads the category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onEvent(ActionEvent actionEvent) {
        if (actionEvent.getCode() == 9999) {
            this.selectionMode = true;
            invalidateOptionsMenu();
            actionEvent.setCode(100);
        } else if (actionEvent.getCode() == 8888) {
            this.selectionMode = false;
            invalidateOptionsMenu();
            this.adapter.clearSelection();
        } else if (actionEvent.getCode() == 9001) {
            EventBus.getDefault().postSticky(new ActionEvent(8888));
            loadFiles();
        }
    }

    /**
     * Uses the same exact-name dispatch as loadFiles, with different branch numbers. WallPaper and
     * ProfilePic open ImagePreview with the file path, Voice and Database only show a toast, and
     * unknown names do nothing.
     */
    @Override
    public void onItemClick(File file) {
        String str = this.fileType;
        char branch = '\uffff';
        int hashCode = str.hashCode();
        if (hashCode != -845857342) {
            if (hashCode != 82833682) {
                if (hashCode != 890814273) {
                    if (hashCode == 1854109083 && str.equals("Database")) {
                        branch = 3;
                    }
                } else if (str.equals("ProfilePic")) {
                    branch = 1;
                }
            } else if (str.equals("Voice")) {
                branch = 2;
            }
        } else if (str.equals("WallPaper")) {
            branch = 0;
        }
        if (branch == 0) {
            // No boolean_videogallery extra is sent, so ImagePreview reads false and shows its
            // share and delete bar.
            Intent intent = new Intent(this, ImagePreview.class);
            intent.putExtra("fileuri", file.getPath());
            startActivity(intent);
        } else if (branch == 1) {
            Intent intent = new Intent(this, ImagePreview.class);
            intent.putExtra("fileuri", file.getPath());
            startActivity(intent);
        } else if (branch == 2) {
            Toast.makeText(this, "Can't open voice files, you can only delete!", Toast.LENGTH_LONG).show();
        } else if (branch == 3) {
            Toast.makeText(this, "Can't open database files!", Toast.LENGTH_LONG).show();
        }
    }
}
