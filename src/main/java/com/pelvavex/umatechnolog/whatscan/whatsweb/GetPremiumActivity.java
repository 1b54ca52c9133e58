/*
 * Shows the premium offer and starts a purchase when the buy button is tapped. The answer comes
 * back through the billing listener, and by then SubscriptionManager has already stored the
 * premium flag for a paid purchase.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** The premium offer: its buy button goes through the billing service. */
public class GetPremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_premium);
        findViewById(R.id.buy).setOnClickListener(v ->
                SubscriptionManager.getInstance(this).buyPremium(this, paid -> {
                    if (paid) {
                        Toast.makeText(this, R.string.premium_active, Toast.LENGTH_LONG).show();
                        // A paid answer closes the offer. An unpaid one keeps the screen open, so
                        // the user can tap buy again.
                        finish();
                    } else {
                        Toast.makeText(this, R.string.premium_not_paid, Toast.LENGTH_LONG).show();
                    }
                }));
    }
}
