/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads-api), which is not served: only the
 * members the app calls, so it runs without the ads service.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public abstract void onAdLoaded(InterstitialAd interstitialAd);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
