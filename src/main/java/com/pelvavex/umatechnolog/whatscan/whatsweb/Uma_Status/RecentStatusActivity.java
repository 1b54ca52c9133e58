/*
 * Shows two tabbed pages, titled from R.string.whatsapp and R.string.wa_business. The header has
 * buttons to go back, to open MyStatusActivity and to show a dialog that launches the com.whatsapp
 * or com.whatsapp.w4b app by package name. On each resume checkAdPolicy runs, and when the flags
 * allow it, loadAdsSafely loads both a banner and an interstitial. Back presses go through
 * onBackPressed. When the flags call for ads and an interstitial is loaded while the process is at
 * least STARTED, the ad is shown as the activity finishes; otherwise the activity just finishes.
 * interstitialAd is shared between the load callback, the dismiss callback and this back path.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.WhatsAppStatusFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments.WaBusinessStatusFragment;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AdConsentHelper;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppState;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.RemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import d.a.a.a.b_2;

public class RecentStatusActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    RemoteConfig appConfig;

    RelativeLayout adLayout;
    AdView adView;
    AdRequest adRequest;

    Dialog popupDialog;
    AdRequest interstitialRequest;
    InterstitialAd interstitialAd;

    /**
     * The checks run in order: REMOVE_ADS or refused consent hides the banner, an EEA user with no
     * stored consent is asked for it, and only otherwise does selectAdMode run.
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
        // Only a true GOOGLE_PLAY_STORE_USER_ONLY starts any ad loading. With it false no new
        // interstitial is loaded, so the back path can only finish.
        if (b_2.b().a("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            this.loadAdsSafely();
        } else {
            hideBannerAd();
        }
    }


    private void closeActivity() {
        finish();
    }

    /**
     * The caller must ensure interstitialAd is not null, which handleBackWithAd checks. The
     * dismiss callback clears the field so that a shown ad is not reused. finish is requested
     * before show(this), so dismissing the ad does not return the user to the tabs.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                }
            });
        }
        closeActivity();
        interstitialAd.show(this);
        // The flag is cleared only on this ad path; a plain closeActivity leaves it as it was.
        AppState.statusScreenOpened = false;
    }

    private void hideBannerAd() {
        adLayout = findViewById(R.id.ad_layout_banner);
        adLayout.setVisibility(View.GONE);
    }

    private void loadAdsSafely() {
        try {
            loadBannerAd();
            // Each loader catches its own exceptions, so a failing banner does not stop the
            // interstitial from loading.
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadInterstitialAd() {
        try {
            // Extras that ask AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa","1");
            if (b_2.b().a("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class,extras)
                        .build();
            } else {
                interstitialRequest = new AdRequest.Builder().build();
            }
            // Loading is asynchronous, so interstitialAd keeps its old value until a callback
            // fires and then holds the new ad, or null on failure. Every resume starts another
            // load that replaces the field.
            InterstitialAd.load(this, appConfig.getString("ADMOB_interstitial", ""), interstitialRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd loadedAd) {
                    interstitialAd = loadedAd;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        try {
            // Extras that ask AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa","1");
            // When SHOW_NON_PERSONALIZE_ADS is true, the npa=1 extras are attached; otherwise the
            // request is plain.
            if (b_2.b().a("SHOW_NON_PERSONALIZE_ADS", false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class,extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            adLayout = findViewById(R.id.ad_layout_banner);

            adLayout.setVisibility(View.VISIBLE);
        // Clearing the layout first keeps one banner in it when a later resume builds a new
        // AdView.
        adLayout.removeAllViews();

        adView = new AdView(this);

            adView.setAdSize(AdSize.BANNER);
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
    private void handleBackWithAd() {
        // Example: an ad has loaded but the app process is only CREATED because it is not visible,
        // so the activity closes without the ad. With no ad loaded yet, back also just finishes.
        if (interstitialAd == null || !ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            closeActivity();
        } else {
            showInterstitialAd();
        }
    }

    private void openWhatsApp(View view) {
        try {
            // Any exception from finding or starting the app shows the toast, and the dialog is
            // dismissed either way.
            Intent waIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            startActivity(waIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
        popupDialog.dismiss();
    }

    private void openWhatsAppBusiness(View view) {
        try {
            Intent waIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
            startActivity(waIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "WhatsApp Business not installed", Toast.LENGTH_SHORT).show();
        }
        popupDialog.dismiss();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void openMyStatus(View view) {
        // MyStatusActivity opens on top of this one, which is not finished.
        startActivity(new Intent(this, MyStatusActivity.class));
    }

    private void showPopup(View view) {
        popupDialog.show();
    }


    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.status_custom_tab, null);
        tabOne.setText(R.string.whatsapp);
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.status_custom_tab, null);
        tabTwo.setText(R.string.wa_business);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(tabTwo);
    }

    private void setupViewPager(ViewPager viewPager) {
        RecentTabAdapter adapter = new RecentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new WhatsAppStatusFragment(), "Whatsapp");
        adapter.addFragment(new WaBusinessStatusFragment(), "WA Business");
        viewPager.setAdapter(adapter);
    }

    /**
     * The dialog is built once in onCreate and reused. showPopup only shows it, so each button
     * dismisses it after its launch attempt.
     */
    public void setupPopup() {
        popupDialog = new Dialog(this);
        popupDialog.setContentView(R.layout.status_popup_layout);
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout businessButton = popupDialog.findViewById(R.id.btn_wapp_bus);

        // The business button is looked up into a local and the other is wired directly; both
        // resolve inside the dialog's own layout.
        popupDialog.findViewById(R.id.btn_wapp).setOnClickListener(v -> openWhatsApp(v));
        businessButton.setOnClickListener(v -> openWhatsAppBusiness(v));
    }

    /**
     * This replaces the default back handling and never calls super. The activity always ends
     * through finish, with or without an interstitial. For example, GOOGLE_PLAY_STORE_USER_ONLY
     * true with REMOVE_ADS false reaches handleBackWithAd.
     */
    @Override
    public void onBackPressed() {
        if (b_2.b().a("GOOGLE_PLAY_STORE_USER_ONLY", false) &&
                !b_2.b().a("REMOVE_ADS", false)) {
            handleBackWithAd();
        } else {
            closeActivity();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.status_activity_recent);
        appConfig = new RemoteConfig(this);
        // This is set true on creation; only the interstitial path in showInterstitialAd sets it
        // back to false.
        AppState.statusScreenOpened = true;
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.iv_down).setOnClickListener(v -> openMyStatus(v));
        // showPopup needs popupDialog, which setupPopup creates at the end of onCreate before any
        // click can arrive.
        findViewById(R.id.iv_wa).setOnClickListener(v -> showPopup(v));


        viewPager = findViewById(R.id.viewPager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // This must follow setupWithViewPager, because the tabs it fills in exist only after that
        // call.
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
                // Keeps the pager on the tapped tab's index, which matches the adapter's insertion
                // order.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        setupPopup();
    }

    /**
     * Pages and titles sit in parallel lists that addFragment keeps aligned by index. Insertion
     * order in setupViewPager gives the WhatsApp page index 0 and the business page index 1.
     */
    static class RecentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public RecentTabAdapter(FragmentManager fragmentManager) {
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
            // This runs on every resume, so the ad decision and both ad loads are repeated each
            // time the screen returns.
            checkAdPolicy();
        } catch (Exception e) {
            e.toString();
        }
    }
}
