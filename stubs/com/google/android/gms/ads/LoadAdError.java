/* Stand-in for Google Mobile Ads (its API is not served here): no ad is ever served. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
