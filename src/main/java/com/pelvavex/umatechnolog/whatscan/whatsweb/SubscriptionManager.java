package com.pelvavex.umatechnolog.whatscan.whatsweb;

import android.app.Activity;
import android.content.Context;

import billing.BillingService;
import d.a.a.a.b_2;

/**
 * The premium state, kept across starts in the app's flag store as REMOVE_ADS, the flag that the
 * status screens read. It changes only through the billing service's answer to a purchase.
 */
public class SubscriptionManager {
    static final String PREMIUM_PRODUCT = "premium";
    private static final String KEY_PREMIUM = "REMOVE_ADS";

    private SubscriptionManager() {
    }

    public static SubscriptionManager getInstance(Context context) {
        return new SubscriptionManager();
    }

    public BillingState getBillingState() {
        return new BillingState(b_2.b().a(KEY_PREMIUM, false));
    }

    /** Asks the billing service to buy premium; a paid answer makes the state premium. */
    public void buyPremium(Activity activity, BillingService.PurchaseListener listener) {
        new BillingService().launchPurchase(activity, PREMIUM_PRODUCT, paid -> {
            if (paid) {
                b_2.b().set(KEY_PREMIUM, true);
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
