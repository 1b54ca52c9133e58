/*
 * Holds one interstitial ad in static fields shared by all screens. loadAds remembers the activity
 * weakly and starts a load; the callback stores the ad, or clears it on failure.
 * showInterstitialAd shows the ad on the remembered activity and then drops it, so each loaded ad
 * shows once and a call made before loading finishes does nothing.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;

import java.lang.ref.WeakReference;

/**
 * The interstitial of the screens that show one on back: {@link #loadAds} loads it in onCreate
 * (non-premium users only), {@link #showInterstitialAd} shows it once it has loaded.
 */
public class AdManager {
    private static InterstitialAd interstitialAd;
    /**
     * Weak, so a finished activity can still be collected. Each loadAds call replaces it with the
     * newest activity.
     */
    private static WeakReference<Activity> host = new WeakReference<>(null);

    public static void loadAds(Activity activity) {
        host = new WeakReference<>(activity);
        MobileAds.initialize(activity, status -> {
        });
        // The ad unit id comes from the google_interstitial_1 string resource.
        InterstitialAd.load(activity, activity.getString(R.string.google_interstitial_1),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    public static void showInterstitialAd(Context context) {
        Activity activity = host.get();
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
            // Cleared after showing so the same ad is never shown twice. Another loadAds call is
            // needed for the next ad.
            interstitialAd = null;
        }
    }
}
