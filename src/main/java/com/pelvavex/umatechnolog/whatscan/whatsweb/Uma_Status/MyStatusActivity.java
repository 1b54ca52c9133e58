/*
 * Shows two tabbed pages, titled from R.string.photos and R.string.videos, in a ViewPager with
 * custom tab views, and decides on every resume whether to show a banner ad. onResume calls
 * checkAdPolicy. It hides the banner when ads are removed or consent does not allow them, and asks
 * EEA users with no stored consent for it. Otherwise it goes through selectAdMode, which builds a
 * banner only when GOOGLE_PLAY_STORE_USER_ONLY is true. A new AdView is built into
 * ad_layout_banner on each such resume and destroyed in onPause and onDestroy. onCreate also sets
 * AppState.statusScreenOpened to true.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.PhotosFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.VideosFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AdConsentHelper;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppState;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.RemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import d.a.a.a.b_2;

public class MyStatusActivity extends AppCompatActivity {
    ImageView backButton;
    RemoteConfig appConfig;

    RelativeLayout adLayout;

    AdView adView;

    AdRequest adRequest;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * The checks run in order and the first match wins. Example: REMOVE_ADS false, consent allows
     * ads, EEA_USER true and ADS_CONSENT_SET false, so consent is requested and no banner is set
     * up on this resume.
     */
    private void checkAdPolicy() {
        if (b_2.b().a("REMOVE_ADS", false)||!AdConsentHelper.canShowAds(this)) {
            hideBannerAd();
        } else if (b_2.b().a("EEA_USER", false)&&!b_2.b().a("ADS_CONSENT_SET",false))
            AdConsentHelper.requestConsent(this);
        else {
            selectAdMode();
        }
    }


    private void selectAdMode() {
        // With the default false, the banner area is hidden rather than loaded.
        if (b_2.b().a("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            this.loadBannerAdSafely();
        } else {
            hideBannerAd();
        }
    }

    /**
     * The layout is looked up again here because this can run before loadBannerAd ever sets
     * adLayout.
     */
    private void hideBannerAd() {
        adLayout = findViewById(R.id.ad_layout_banner);
        adLayout.setVisibility(View.GONE);
    }

    private void loadBannerAdSafely() {
        try {
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        try {
            // Extras that ask AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa","1");
            // When SHOW_NON_PERSONALIZE_ADS is true, the request carries the npa=1 extras for
            // AdMobAdapter. Otherwise it is a plain request and the extras bundle goes unused.
            if (b_2.b().a("SHOW_NON_PERSONALIZE_ADS", false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class,extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            adLayout = findViewById(R.id.ad_layout_banner);

        adLayout.setVisibility(View.VISIBLE);
        // Clearing the layout first keeps a single banner in it when a later resume builds another
        // AdView.
        adLayout.removeAllViews();
        adView = new AdView(this);

            adView.setAdSize(AdSize.BANNER);
            // The unit id comes from appConfig under ADMOB_banner, with an empty string as the
            // fallback.
            adView.setAdUnitId(appConfig.getString("ADMOB_banner", ""));
            adView.loadAd(adRequest);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayout = findViewById(R.id.ad_layout_banner);
            adLayout.addView(adView, params);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupTabIcons() {
        // Each tab gets its own inflated view with no parent, so the two tabs never share a view.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.status_custom_tab, null);
        tabOne.setText(R.string.photos);
        // Tabs exist only after setupWithViewPager, so this must run after it. requireNonNull
        // throws if the adapter supplied fewer than two pages.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.status_custom_tab, null);
        tabTwo.setText(R.string.videos);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(tabTwo);
    }

    private void setupViewPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        // Insertion order sets the page and tab order: index 0 is the photos page and index 1 the
        // videos page, which matches setupTabIcons.
        adapter.addFragment(new PhotosFragment(), "Photos");
        adapter.addFragment(new VideosFragment(), "Videos");
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.status_activity_my_status);
        appConfig = new RemoteConfig(this);

        // This is set true whenever the screen is created; nothing in this class resets it.
        AppState.statusScreenOpened = true;


        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.downloaded_status));
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> onBackClicked(v));

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager on the tapped tab's index, which is the same index used in the
                // adapter.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Holds the pages and their titles in two lists that addFragment keeps the same length, so one
     * index means the same page in both. getCount follows the fragment list, and an index past the
     * end throws from the list.
     */
    static class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // This runs on every resume, so the ad decision is made again each time the screen
            // comes back to the front.
            checkAdPolicy();
        } catch (Exception e) {
            e.toString();
        }
    }
}
