package com.pelvavex.umatechnolog.whatscan.whatsweb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import billing.BillingService;

/**
 * The premium state, kept in SharedPreferences across starts. It changes only through the
 * billing service's answer to a purchase.
 */
public class SubscriptionManager {
    static final String PREMIUM_PRODUCT = "premium";
    private static final String KEY_PREMIUM = "premium";
    private final SharedPreferences preferences;

    private SubscriptionManager(Context context) {
        preferences = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
    }

    public static SubscriptionManager getInstance(Context context) {
        return new SubscriptionManager(context.getApplicationContext());
    }

    public BillingState getBillingState() {
        return new BillingState(preferences.getBoolean(KEY_PREMIUM, false));
    }

    /** Asks the billing service to buy premium; a paid answer makes the state premium. */
    public void buyPremium(Activity activity, BillingService.PurchaseListener listener) {
        new BillingService().launchPurchase(activity, PREMIUM_PRODUCT, paid -> {
            if (paid) {
                preferences.edit().putBoolean(KEY_PREMIUM, true).apply();
            }
            listener.onPurchaseFinished(paid);
        });
    }

    public static class BillingState {
        private final boolean premium;

        BillingState(boolean premium) {
            this.premium = premium;
        }

        public boolean isPremium() {
            return premium;
        }
    }
}
