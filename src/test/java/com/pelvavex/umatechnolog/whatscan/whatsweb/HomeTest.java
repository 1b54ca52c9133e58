/*
 * Robolectric tests for the home screen's privacy link, the privacy-policy screen and the premium
 * purchase flow. Each test builds an activity with setup() and clicks views by id. It then checks
 * which screen started, through nextScreen, or checks the toast, the finishing state and the
 * premium state. The BillingService test answer is static, so unpaid() sets it back after every
 * test, and the paid test switches it to true before clicking buy.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Home.PrivacyPolicyActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.RecentStatusActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;
import d.a.a.a.b_2;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs after every test so that a paid answer set by one test cannot make a later test's
     * purchase succeed.
     */
    @After
    public void unpaid() {
        BillingService.setAnswerPaidForTest(false);
    }

    /**
     * Returns the class of the activity most recently started from activity. Returns null when
     * nothing was started or the intent has no explicit component. getNextStartedActivity removes
     * the intent it returns, so a second call sees the next one.
     */
    static Class<?> nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null
                : classOf(next.getComponent().getClassName());
    }

    /**
     * Turns an unknown class name into a test failure instead of a checked exception.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeOpensPrivacyPolicy() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class, nextScreen(home));
    }

    @Test
    public void privacyPolicyLoadsItsPageAndBackCloses() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = privacy.findViewById(R.id.webViewPrivacy);
        assertEquals("https://policy.example/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric does not run the page load, so the test calls onPageFinished itself to reach
        // the code that hides the progress bar.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, privacy.findViewById(R.id.progressBarPrivacy).getVisibility());
        // With checkActivities(true), Robolectric throws for any started intent that nothing
        // resolves, so the mailto link must be consumed by the client (returning true) without
        // starting an unresolvable activity.
        shadowOf(privacy.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:policy@example.com"));
        privacy.findViewById(R.id.iv_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void buyingPremiumAnswersUnpaidAndChangesNothing() {
        GetPremiumActivity premium = Robolectric.buildActivity(GetPremiumActivity.class).setup().get();
        premium.findViewById(R.id.buy).performClick();
        // A refused purchase shows the premium_not_paid text, keeps the screen open, leaves
        // SubscriptionManager non-premium and leaves REMOVE_ADS reading false.
        assertEquals(premium.getString(R.string.premium_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(premium.isFinishing());
        assertFalse(SubscriptionManager.getInstance(premium).getBillingState().isPremium());
        assertFalse(b_2.b().a("REMOVE_ADS", false));
    }

    /**
     * Builds a fresh RecentStatusActivity on each call, so the banner's visibility reflects the
     * premium state when that screen is created.
     */
    private static int statusBanner() {
        return Robolectric.buildActivity(RecentStatusActivity.class).setup().get()
                .findViewById(R.id.ad_layout_banner).getVisibility();
    }

    @Test
    public void aPaidAnswerMakesPremiumRemovesTheStatusAdsAndIsKept() {
        // Sets GOOGLE_PLAY_STORE_USER_ONLY before any screen is built; the banner must then start
        // VISIBLE, which gives the later GONE a baseline.
        b_2.b().set("GOOGLE_PLAY_STORE_USER_ONLY", true);
        assertEquals(View.VISIBLE, statusBanner());
        BillingService.setAnswerPaidForTest(true);
        GetPremiumActivity premium = Robolectric.buildActivity(GetPremiumActivity.class).setup().get();
        premium.findViewById(R.id.buy).performClick();
        assertTrue(premium.isFinishing());
        // Reads premium through the application context rather than the finished purchase screen,
        // so the state must outlive that screen.
        assertTrue(SubscriptionManager.getInstance(RuntimeEnvironment.getApplication())
                .getBillingState().isPremium());
        assertTrue(b_2.b().a("REMOVE_ADS", false));
        assertEquals(View.GONE, statusBanner());
    }
}
