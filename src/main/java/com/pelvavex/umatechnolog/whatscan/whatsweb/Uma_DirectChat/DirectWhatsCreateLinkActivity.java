/*
 * Builds WhatsApp chat links from a country code, a phone number and an optional message, and
 * shows each link in a card with copy and share buttons. onCreate binds the views and wires the
 * generate button to updateLinks, which builds up to four wa.me and api.whatsapp.com links and
 * gives each card new copy and share listeners that hold that link string. For users without
 * premium, a banner ad is loaded into a container after layout, and a loaded ad replaces the
 * upgrade banner. The ad view follows the activity's pause, resume and destroy calls, and every
 * exit path first asks AdManager for an interstitial.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_DirectChat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

import java.net.URLEncoder;

/**
 * The link cards and their buttons are public fields set once in onCreate, and updateLinks reads
 * and rewires them on every press of the generate button.
 */
public class DirectWhatsCreateLinkActivity extends AppCompatActivity {

    private CardView waLinkButton;
    public CardView waMeCard;
    public ImageView copyWaMeButton;
    public ImageView shareWaMeButton;
    public TextView waMeLinkText;
    public CardView waLinkCard;
    public ImageView copyWaLinkButton;
    public ImageView shareWaLinkButton;
    public TextView waLinkText;
    public CardView apiTextCard;
    public ImageView copyApiTextButton;
    public ImageView shareApiTextButton;
    public TextView apiTextLinkText;
    public CardView phoneApiCard;
    public ImageView copyPhoneButton;
    public ImageView sharePhoneButton;
    public TextView phoneLinkText;
    public CountryCodePicker countryCodePicker;
    private ImageView clearMessageButton;
    private EditText numberEditText;
    private EditText messageEditText;

    /**
     * Each instance of this activity has its own adView, which stays null until loadBannerAd runs.
     */
    public AdView adView;
    public boolean adsLoaded = false;
    private FrameLayout adViewContainer;
    SpotsDialog progressDialog;
    private LinearLayout
            proBannerLayout;

    /**
     * Plain concatenation with no separator or null check: a null argument becomes the text
     * "null". The wa.me and phone-only builders call it through an instance reference even though
     * it is static.
     */
    public static String concatenate(String s1, String s2) {
        return s1 + s2;
    }
    /**
     * Returns an anchored adaptive banner size whose width is in density-independent pixels. It
     * divides the container's pixel width by the screen density, so a 1080 px container at density
     * 2.75 gives 392 dp after truncation. It reads adViewContainer, which is only assigned in
     * onCreate's non-premium branch, so it must not run for premium users.
     */
    private AdSize createAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adViewContainer.getWidth();

        // A width of 0 means the container has not been laid out yet. In that case the full screen
        // width stands in, so the ad still gets a usable size.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Called through adViewContainer.post so the container has been measured before createAdSize
     * reads its width. Each call creates a new AdView and replaces the adView field.
     */
    private void loadBannerAd() {

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner_1));
        // Clearing the container first keeps at most one banner inside it if this method runs
        // again.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        // Get the ad size with screen width.
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The ad container becomes visible and the upgrade banner is hidden only when an
                // ad actually loads. On a failed load both keep their layout state.
                adViewContainer.setVisibility(View.VISIBLE);
                proBannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }
    public void updateLinks() {

        try {
            String countryCode = String.valueOf(countryCodePicker.getSelectedCountryCode());
            String number = numberEditText.getText().toString();
            String typedMessage = messageEditText.getText().toString();
            String message = URLEncoder.encode(typedMessage, "UTF-8");

            // With no number, only an error is set on the field. Cards and listeners from an
            // earlier successful press stay as they were.
            if (countryCode.isEmpty() || number.isEmpty()) {
                numberEditText.setError("Please enter Number");
            } else {
                // An empty message encodes to an empty string. In that case the two links that
                // carry text are hidden, and the wa.me and phone links are still shown.
                if (!message.isEmpty()) {

                    String waLink = buildWaLink(countryCode + number, message);
                    waLinkCard.setVisibility(View.VISIBLE);
                    // New listeners are attached on every update, and each captures the link
                    // string built now. Copy and share therefore always use the last generated
                    // link, even if the fields were edited afterwards.
                    copyWaLinkButton.setOnClickListener(new CopyWhatsAppLinkListener(waLink));
                    shareWaLinkButton.setOnClickListener(new ShareWhatsAppLinkListener(waLink));
                    waLinkText.setText(waLink);

                    String apiTextLink = buildPhoneApiLinkWithText(countryCode + number, message);
                    apiTextCard.setVisibility(View.VISIBLE);
                    copyApiTextButton.setOnClickListener(new CopyApiLinkListener(apiTextLink));
                    shareApiTextButton.setOnClickListener(new ShareApiLinkListener(apiTextLink));
                    apiTextLinkText.setText(apiTextLink);
                } else {
                    waLinkCard.setVisibility(View.GONE);
                    apiTextCard.setVisibility(View.GONE);
                }

                String waMeLink = buildWaMeLink(countryCode + number);
                waMeCard.setVisibility(View.VISIBLE);
                copyWaMeButton.setOnClickListener(new CopyWaMeLinkListener(waMeLink));
                shareWaMeButton.setOnClickListener(new ShareWaMeLinkListener(waMeLink));
                waMeLinkText.setText(waMeLink);

                String phoneLink = buildPhoneApiLink(countryCode + number);
                phoneApiCard.setVisibility(View.VISIBLE);
                copyPhoneButton.setOnClickListener(new CopyPhoneLinkListener(phoneLink));
                sharePhoneButton.setOnClickListener(new SharePhoneLinkListener(phoneLink));
                phoneLinkText.setText(phoneLink);

                // Hides the keyboard only after a successful build. It works only if some view
                // still has focus.
                hideKeyboard();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run before the premium check in onCreate, because the premium branch hides
     * proBannerLayout and would otherwise dereference null. The upgrade button opens
     * GetPremiumActivity.
     */
    public void setupProBanner() {
        proBannerLayout = findViewById(R.id.pro_banner);
        Button upgradeBtn = findViewById(R.id.upgrade);
        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DirectWhatsCreateLinkActivity.this, GetPremiumActivity.class));
            }
        });
    }

    /**
     * The message must already be URL-encoded. Here text is the first query parameter, so it
     * follows '?'.
     */
    public String buildWaLink(String phoneNumber, String message) {
        return "https://wa.me/" + phoneNumber + "?text=" + message;
    }

    class UpdateLinksClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.updateLinks();
        }
    }

    /**
     * Stores the text as the primary clip with a fixed label and confirms with a toast. If
     * anything throws, the exception is discarded and no toast appears.
     */
    public void copyToClipboard(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Link", text);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getApplicationContext(), "Copied Link", Toast.LENGTH_LONG).show();
        }catch (Exception e){}
    }

    public String buildPhoneApiLink(String phoneNumber) {
        return this.concatenate("https://api.whatsapp.com/send?phone=", phoneNumber);
    }

    /**
     * Phone is the first query parameter, so the message is appended with '&text=' rather than
     * '?text='. The message is expected to be URL-encoded already.
     */
    public String buildPhoneApiLinkWithText(String phoneNumber, String message) {
        return "https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + message;
    }

    public String buildWaMeLink(String phoneNumber) {
        return this.concatenate("https://wa.me/", phoneNumber);
    }

    /**
     * Sends a plain-text ACTION_SEND intent without a chooser wrapper. The system decides how to
     * offer the receiving apps.
     */
    public void shareText(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        startActivity(intent);
    }

    /**
     * Uses whichever view currently holds focus as the window-token source. With no focused view,
     * nothing happens.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Like the other seven copy and share listener classes, it holds one immutable link string
     * fixed when updateLinks creates it. On click it forwards that string to the activity.
     */
    public class SharePhoneLinkListener implements View.OnClickListener {
        public final String text;

        public SharePhoneLinkListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.shareText(text);
        }
    }

    public class CopyPhoneLinkListener implements View.OnClickListener {
        public final String text;

        public CopyPhoneLinkListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.copyToClipboard(text);
        }
    }

    public class ShareWaMeLinkListener implements View.OnClickListener {
        public final String text;

        public ShareWaMeLinkListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.shareText(text);
        }
    }

    public class CopyWaMeLinkListener implements View.OnClickListener {
        public final String text;

        public CopyWaMeLinkListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.copyToClipboard(text);
        }
    }

    public class ShareApiLinkListener implements View.OnClickListener {
        public final String text;

        public ShareApiLinkListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.shareText(text);
        }
    }

    public class CopyApiLinkListener implements View.OnClickListener {
        public final String text;

        public CopyApiLinkListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.copyToClipboard(text);
        }
    }

    public class ShareWhatsAppLinkListener implements View.OnClickListener {
        public final String text;

        public ShareWhatsAppLinkListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.shareText(text);
        }
    }

    public class CopyWhatsAppLinkListener implements View.OnClickListener {
        public final String text;

        public CopyWhatsAppLinkListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.copyToClipboard(text);
        }
    }


    /**
     * Clears only the message field. Links already shown are not rebuilt until the generate button
     * is pressed again.
     */
    class ClearMessageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DirectWhatsCreateLinkActivity.this.messageEditText.getText().clear();
        }
    }
    /**
     * The interstitial request is made before super.onBackPressed, which finishes the activity.
     * The back icon and the toolbar home item both route through here.
     */
    @Override
    public void onBackPressed() {
        AdManager.showInterstitialAd(getApplicationContext());
        super.onBackPressed();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item runs the back path and then still falls through to the superclass handler.
        // The method returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directchat_activity_createlink);
        setupProBanner();

        // Built with the ads dialog text and a custom style. Nothing shown in this activity calls
        // show on it.
        progressDialog = new SpotsDialog(DirectWhatsCreateLinkActivity.this, getResources().getString(R.string.strAdsDialogText), R.style.Custom);
        // Ads are only set up for users without premium; premium users lose the upgrade banner
        if (!SubscriptionManager.getInstance(getApplicationContext()).getBillingState().isPremium()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
            // The container is only looked up for users without premium. For premium users
            // adViewContainer stays null, and loadBannerAd is never scheduled.
            adViewContainer = findViewById(R.id.ad_view_container);
            // Posting defers loadBannerAd until after the first layout pass, so the container's
            // width is known when the ad size is computed.
            adViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        } else {
            proBannerLayout.setVisibility(View.GONE);
        }
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The views from here on must be bound before the generate button can be pressed, because
        // updateLinks dereferences all of them. onPause also relies on numberEditText being set
        // here.
        countryCodePicker = findViewById(R.id.CodePicker);
        numberEditText = findViewById(R.id.number);
        messageEditText = findViewById(R.id.messagetxt);
        waLinkButton = findViewById(R.id.WALink);
        clearMessageButton = findViewById(R.id.removemsg);
        // Asks the picker to auto-format numbers. Formatting characters that reach numberEditText
        // would then be joined into the links unchanged.
        countryCodePicker.setNumberAutoFormattingEnabled(true);
        waLinkButton.setOnClickListener(new UpdateLinksClickListener());
        clearMessageButton.setOnClickListener(new ClearMessageClickListener());

        // link 1
        waMeCard = findViewById(R.id.cardView_3);
        copyWaMeButton = findViewById(R.id.imageCopy1);
        shareWaMeButton = findViewById(R.id.imageShare1);
        waMeLinkText = findViewById(R.id.textWALink1);

        // link 2
        waLinkCard = findViewById(R.id.cardView_4);
        copyWaLinkButton = findViewById(R.id.imageCopy2);
        shareWaLinkButton = findViewById(R.id.imageShare2);
        waLinkText = findViewById(R.id.textWALink2);

        // link 3
        phoneApiCard = findViewById(R.id.cardView_5);
        copyPhoneButton = findViewById(R.id.imageCopy3);
        sharePhoneButton = findViewById(R.id.imageShare3);
        phoneLinkText = findViewById(R.id.textWALink3);
        // link 4
        apiTextCard = findViewById(R.id.cardView_6);
        copyApiTextButton = findViewById(R.id.imageCopy4);
        shareApiTextButton = findViewById(R.id.imageShare4);
        apiTextLinkText = findViewById(R.id.textWALink4);
        // Runs while the layout may already have focused a field. If no view is focused, the call
        // does nothing.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // The ad view exists only once loadBannerAd has run. Premium users never get one, hence
        // the null checks here and in onPause and onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // Hides the keyboard using the number field's window token rather than the focused view.
        // This works even when focus has moved elsewhere in the same window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner paused in onPause. Before the posted loadBannerAd runs, adView is
        // still null and this step is skipped.
        if (adView != null) {
            adView.resume();
        }
    }

}
