/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads-api), which is not served: only the
 * members the app calls, so it runs without the ads service.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public final class InterstitialAd {

    /** Every load delivers an ad. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    /** Covers the screen with a test ad until the user closes it. */
    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Test Ad").setPositiveButton("Close", null).show();
    }
}
