/*
 * Shows the files of one media type, taken from the intent's "name" extra, in two tabs: Sent and
 * Received. Each tab is a fragment with its own FileAdapter, and most actions go to whichever tab
 * is visible. Selection mode is driven by sticky EventBus ActionEvent codes, which toggle
 * deleteMode and rebuild the share/delete menu. Deleting waits for a local broadcast, caught by
 * clearReceiver, that removes the visible tab's selected files. Non-premium users get an adaptive
 * banner ad that replaces the pro banner once it loads; premium users see neither.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.pelvavex.umatechnolog.whatscan.whatsweb.GetPremiumActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.ActionEvent;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.StickyClearEvent;
import com.pelvavex.umatechnolog.whatscan.whatsweb.files.adapter.FileAdapter;
import com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment.ReceivedFilesFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.cleaner.fragment.SentFilesFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDisplayGrid extends BaseActivity {

    public ViewPager viewPager;
    public FileFragmentAdapter pagerAdapter;
    /**
     * Reacts only when the listenerEvent extra is "clean_display_grid", the same value
     * onOptionsItemSelected passes as file_type. Any other broadcast on this action is ignored.
     */
    public BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String listenerEvent = intent.getStringExtra("listenerEvent");
            if (listenerEvent != null && listenerEvent.equals("clean_display_grid")) {

                // getItem returns the adapter's list entry, which instantiateItem keeps equal to
                // the fragment on screen. The deletion therefore hits the selection the user
                // actually sees.
                Fragment fragment = FileDisplayGrid.this.pagerAdapter.getItem(
                        FileDisplayGrid.this.viewPager.getCurrentItem());
                FileAdapter fileAdapter;
                if (fragment instanceof SentFilesFragment) {
                    SentFilesFragment sentFilesFragment =
                            (SentFilesFragment) fragment;
                    fileAdapter = sentFilesFragment.fileAdapter;
                } else if (fragment instanceof ReceivedFilesFragment) {
                    ReceivedFilesFragment receivedFilesFragment =
                            (ReceivedFilesFragment) fragment;
                    fileAdapter = receivedFilesFragment.fileAdapter;
                } else {
                    // Only the two fragment types added in setupViewPager hold a FileAdapter, so
                    // anything else has nothing to delete.
                    return;
                }

                fileAdapter.deleteSelected();
            }
        }
    };
    TabLayout tabLayout;
    private String mediaType;
    public AdView adView;
    private FrameLayout adContainer;
    /**
     * Set by ActionEvent 9999 and cleared by 8888 or by a back press. onCreateOptionsMenu reads it
     * to decide whether the share/delete menu appears.
     */
    private boolean deleteMode = false;
    /**
     * Assigned in setupProBanner, which onCreate calls before the premium check and before any ad
     * can load and hide it.
     */
    private LinearLayout proBannerLayout;
    /**
     * Position 0 is Sent and 1 is Received, so tab order and getItem indexes follow this call
     * order. mediaType must already be set because both fragments receive it. With two pages and
     * an offscreen limit of 2, neither page is destroyed when switching tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        this.pagerAdapter = new FileDisplayGrid.FileFragmentAdapter(this.getSupportFragmentManager());
        pagerAdapter.addFragment(SentFilesFragment.newInstance(mediaType), "Sent");
        pagerAdapter.addFragment(ReceivedFilesFragment.newInstance(mediaType), "Received");
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Determine the adaptive ad size and load the ad.
     */
    private void loadBannerAd() {
        // Each load replaces the view used by this screen's pause, resume and destroy handlers.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_1));
        // Clears any earlier view so the container holds only the newly created ad.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // The size depends on the container's laid-out width, which is why onCreate posts this
        // method instead of calling it directly.
        AdSize adSize = buildAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

         adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdFailedToLoad(LoadAdError loadAdError) {
                                     super.onAdFailedToLoad(loadAdError);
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

                                 @Override
                                 public void onAdLoaded() {
                                     // Only a successful load swaps the pro banner for the ad. If
                                     // loading fails, neither view's visibility changes, so the
                                     // upgrade banner stays.
                                     adContainer.setVisibility(View.VISIBLE);
                                     proBannerLayout.setVisibility(View.GONE);
                                 }
                             });
    }
    /**
     * Converts a pixel width to density-independent units for the anchored adaptive size. For
     * example, a 1080 px container at density 2.625 gives 1080 / 2.625 = 411.43, truncated to 411
     * dp.
     */
    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The int cast truncates rather than rounds, so the ad never requests more width than is
        // available.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Pager adapter holding the Sent and Received fragments with their tab titles.
     */
    class FileFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * fragments and titles are parallel lists. addFragment is the only one that adds to them
         * and keeps them the same length, so any position below getCount is valid for both.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FileFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        /**
         * A recreated screen shows the fragments that the FragmentManager restored, not the ones
         * added in onCreate, so the list keeps the fragment actually shown at each position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // set is valid here because addFragment already placed an entry at every position
            // below getCount.
            this.fragments.set(position, fragment);
            return fragment;
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

    /**
     * Matches on the intent action only. clearReceiver does the finer check on the listenerEvent
     * extra.
     */
    private void registerClearReceiver() {
        LocalBroadcastManager.getInstance(FileDisplayGrid.this).registerReceiver(clearReceiver,
                new IntentFilter("custom-event-name"));
    }

    /**
     * The button opens GetPremiumActivity. onCreate calls this first, since the premium branch
     * hides proBannerLayout and needs it assigned.
     */
    public void setupProBanner(){
        proBannerLayout = findViewById(R.id.pro_banner);
        Button button = findViewById(R.id.upgrade);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FileDisplayGrid.this, GetPremiumActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * This method is called when the activity is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity_main_viewpager);
        setupProBanner();

        // Premium users skip SDK initialization entirely, so adView stays null and the lifecycle
        // handlers never touch it.
        if(!SubscriptionManager.getInstance(getApplicationContext()).getBillingState()
                .isPremium()){
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
            adContainer = findViewById(R.id.ad_view_container);
            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        } else {
            proBannerLayout.setVisibility(View.GONE);
        }
        if (getIntent() != null) {
            // The toolbar title is the media type plus "s", e.g. "Image" becomes "Images". "Doc"
            // and "Gif" are matched case-insensitively and replaced with "Documents" and "GIFs".
            this.mediaType = getIntent().getStringExtra("name");
            Toolbar toolbar = findViewById(R.id.toolbar);
            String title = this.mediaType + "s";
            if (this.mediaType.equalsIgnoreCase("Doc")) {
                title = "Documents";
            }
            if (this.mediaType.equalsIgnoreCase("Gif")) {
                title = "GIFs";
            }

            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.viewPager = findViewById(R.id.viewpager);
            setupViewPager(this.viewPager);
            this.tabLayout = findViewById(R.id.tabs);
            // Opens on the Sent tab.
            this.viewPager.setCurrentItem(0);
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                }
            });
            // Tab labels come from the adapter's getPageTitle, i.e. the "Sent" and "Received"
            // strings given to addFragment.
            this.tabLayout.setupWithViewPager(this.viewPager);
            // The receiver is registered only inside this branch, together with the pager it
            // depends on.
            registerClearReceiver();
        }
    }

    /**
     * In delete mode, back leaves the mode and clears the visible tab's selection instead of
     * closing the screen; otherwise it behaves normally.
     */
    public void onBackPressed() {
        if (this.deleteMode) {
            this.deleteMode = false;
            invalidateOptionsMenu();
            Fragment fragment = this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
            if (fragment instanceof SentFilesFragment) {
                ((SentFilesFragment) fragment).fileAdapter.clearSelection();
            } else if (fragment instanceof ReceivedFilesFragment) {
                ((ReceivedFilesFragment) fragment).fileAdapter.clearSelection();
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * invalidateOptionsMenu triggers this again, so the share/delete items appear or vanish as
     * deleteMode changes.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.deleteMode) {
            getMenuInflater().inflate(R.menu.cleaner_whats_cleaner_menu, menu);
        }
        return true;
    }

    /**
     * Being sticky, the last posted ActionEvent is delivered again when onStart registers this
     * activity. MAIN_ORDERED queues delivery on the main thread instead of running it inside the
     * poster's call.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(ActionEvent event) {
        System.out.println("in here onevent second 001 " + event.getCode());
        if (event.getCode() == 9999) {
            System.out.println("in here onevent second 002 " + event.getCode());
            this.deleteMode = true;
            invalidateOptionsMenu();
            // Rewriting the code on the sticky instance means a later redelivery, e.g. after
            // onStop and onStart, no longer matches 9999 or re-enters delete mode.
            event.setCode(100);
        } else if (event.getCode() == 8888) {
            System.out.println("in here onevent second 003 " + event.getCode());
            this.deleteMode = false;
            invalidateOptionsMenu();
            Fragment fragment = this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
            if (fragment instanceof SentFilesFragment) {
                System.out.println("in here onevent second 004 " + event.getCode());
                ((SentFilesFragment) fragment).fileAdapter.clearSelection();
            } else if (fragment instanceof ReceivedFilesFragment) {
                System.out.println("in here onevent second 005 " + event.getCode());
                ((ReceivedFilesFragment) fragment).fileAdapter.clearSelection();
            }
            System.out.println("in here onevent second 006 " + event.getCode());
        } else if (event.getCode() == 9001) {
            // Delivery of the posted 8888 is queued because of MAIN_ORDERED. So the reload below
            // runs first, and the 8888 branch then leaves delete mode and clears the selection.
            EventBus.getDefault().postSticky(new ActionEvent(8888));
            Fragment fragment = this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
            if (fragment instanceof SentFilesFragment) {
                ((SentFilesFragment) fragment).reloadFiles();
            } else if (fragment instanceof ReceivedFilesFragment) {
                ((ReceivedFilesFragment) fragment).reloadFiles();
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch below acts on the tab currently on screen.
        Fragment fragment = this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
        if (id == R.id.share) {
            if (fragment instanceof SentFilesFragment) {
                ((SentFilesFragment) fragment).fileAdapter.shareSelected();
            } else if (fragment instanceof ReceivedFilesFragment) {
                ((ReceivedFilesFragment) fragment).fileAdapter.shareSelected();
            }
        }
        if (id == R.id.delete) {
            // No files are removed here. The selected count is passed along, and the actual
            // deletion happens in clearReceiver when a broadcast with the matching listenerEvent
            // arrives.
            Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
            intent.putExtra("file_type", "clean_display_grid");
            if (fragment instanceof SentFilesFragment) {
                intent.putExtra("count", ((SentFilesFragment) fragment).fileAdapter.getSelectedCount());
            } else if (fragment instanceof ReceivedFilesFragment) {
                intent.putExtra("count", ((ReceivedFilesFragment) fragment).fileAdapter.getSelectedCount());
            }
            startActivity(intent);
        }
        // The toolbar's up arrow closes the screen, while the back key goes through
        // onBackPressed's delete-mode handling.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        super.onStop();
        // While stopped, ActionEvents are not delivered here. Sticky ones still reach this
        // activity once it registers again.
        EventBus.getDefault().unregister(this);
        // Removing this sticky event keeps it from reaching subscribers that register after this
        // point.
        StickyClearEvent stickyEvent = EventBus.getDefault().getStickyEvent(StickyClearEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }



    /** Called when leaving the activity. */
    @Override
    public void onPause() {
        // adView is null for premium users and until the posted loadBannerAd has run, so every
        // lifecycle call checks it first.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity. */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Pairs with registerClearReceiver in onCreate, ending local broadcast delivery once the
        // screen is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clearReceiver);
    }
}
