package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import d.a.a.a.b_2;

/**
 * Ad consent over the app's flags: users outside the EEA may see ads; EEA users only once they
 * have answered the consent question, which a refusal answers with non-personalised ads.
 */
public class AdConsentHelper {

    public static boolean canShowAds(Context context) {
        return !b_2.b().a("EEA_USER", false) || b_2.b().a("ADS_CONSENT_SET", false);
    }

    public static void requestConsent(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("May we show you ads personalised to your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> answer(false))
                .setNegativeButton("No", (dialog, which) -> answer(true))
                .show();
    }

    private static void answer(boolean nonPersonalised) {
        b_2.b().set("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
        b_2.b().set("ADS_CONSENT_SET", true);
    }
}
