/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads-api), which is not served: only the
 * members the app calls, so it runs without the ads service.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
