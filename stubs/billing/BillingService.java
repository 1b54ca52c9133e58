/*
 * Stand-in for the app store's billing service, which can't be had here. Every purchase it is
 * asked for answers unpaid; only a test's own call to setAnswerPaidForTest makes it answer paid.
 */
package billing;

import android.app.Activity;

public final class BillingService {
    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    private static boolean answerPaid = false;

    /** For tests only: the app never calls this. */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseFinished(answerPaid);
    }
}
