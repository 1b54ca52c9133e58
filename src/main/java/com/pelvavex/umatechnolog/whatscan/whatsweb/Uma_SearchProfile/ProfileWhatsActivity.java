package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_SearchProfile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hbb20.CountryCodePicker;
import com.pelvavex.umatechnolog.whatscan.whatsweb.GetPremiumActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.R;
import com.pelvavex.umatechnolog.whatscan.whatsweb.SubscriptionManager;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AdManager;

import dmax.dialog.SpotsDialog;

/**
 * adContainer is assigned only on the non-premium path in onCreate, and loadBanner and
 * createAdSize, reached only from that path, rely on it.
 */
public class ProfileWhatsActivity extends AppCompatActivity {
    /**
     * Each instance of this screen has its own AdView, which onDestroy and the pause/resume hooks
     * act on.
     */
    public AdView adView;
    private CountryCodePicker countryCodePicker;
    private EditText numberEdit;
    private CardView sendCard;
    SpotsDialog progressDialog;
    /**
     * Set true on every send tap, even when the number is empty and nothing opens.
     */
    public boolean sendAttempted = false;
    private LinearLayout proBanner;
    private FrameLayout adContainer;

    /**
     * Gives the banner width in dp from the container's measured width, falling back to the full
     * screen width when the container reports 0 because it has not been laid out.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Example: 1080 px / 2.625 gives a 411 dp ad width.
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates: 1079 px at density 2.625 is 411.05, giving 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Anchored adaptive sizes keep the given width and choose a height for the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Each call makes a new AdView and empties the container first, so only one banner sits in it.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_1));

        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                proBanner.setVisibility(View.GONE);
            }

            // A failed load changes no views, so the upgrade banner stays visible.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Must run before the premium check in onCreate, which hides proBanner and needs the field
     * set.
     */
    public void initProBanner() {
        proBanner = findViewById(R.id.pro_banner);

        Button upgradeBtn = findViewById(R.id.upgrade);
        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileWhatsActivity.this, GetPremiumActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The picker combines the chosen country code with the number typed into numberEdit. An empty
     * field gets an error and the method returns before any intent is built. If no app handles the
     * link, startActivity throws ActivityNotFoundException and a toast asks the user to install
     * the app.
     */
    public void openWhatsApp(){
        sendAttempted = true;
        try {
            if(TextUtils.isEmpty(numberEdit.getText())) {
                numberEdit.setError("Please enter number");
                return;
            }
            String toNumber = countryCodePicker.getFullNumber();
            Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("whatsapp://send/?phone="+toNumber));
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sendIntent);
        }
        catch (android.content.ActivityNotFoundException ex){
            Toast.makeText(this,"Please install WhatsApp",Toast.LENGTH_LONG).show();

        }
    }


    @Override
    public void onBackPressed() {
        // The interstitial is requested with the application context before the screen finishes;
        // whether one shows is left to AdManager.
        AdManager.showInterstitialAd(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchprofile_activity);
        initProBanner();

        progressDialog = new SpotsDialog(ProfileWhatsActivity.this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);

        // Premium state decides whether any ad code runs; on the premium path adContainer and
        // adView stay null.
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {
            // init admob sdk
            MobileAds.initialize(ProfileWhatsActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().build();
            MobileAds.setRequestConfiguration(configuration);

            adContainer = findViewById(R.id.ad_view_container);
            // post queues loadBanner so it runs after onCreate returns, usually after layout,
            // while createAdSize still covers a 0 width.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        } else {
            proBanner.setVisibility(View.GONE);
        }

        //toolbar navigation bar
        final ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        countryCodePicker = findViewById(R.id.CodePicker);
        numberEdit = findViewById(R.id.number);
        sendCard = findViewById(R.id.sendWhatsapp);

        // Registering the field lets the picker read and format the typed number, which
        // getFullNumber returns in openWhatsApp.
        countryCodePicker.registerCarrierNumberEditText(numberEdit);

        countryCodePicker.setNumberAutoFormattingEnabled(true);
        sendCard.setOnClickListener(new SendClickListener());
    }

    @Override
    protected void onDestroy() {
        // The null check covers premium users and a screen closed before the posted loadBanner
        // ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        final InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened for numberEdit whenever the screen leaves the foreground.
        imm.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The ad resumes after super.onResume, the reverse of onPause, which pauses it before
        // super.onPause.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Inner class so it can call openWhatsApp on the enclosing activity.
     */
    class SendClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            openWhatsApp();

        }
    }
}
