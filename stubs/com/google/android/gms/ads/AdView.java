/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads-api), which is not served: only the
 * members the app calls, so it runs without the ads service.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The banner: a view that shows a test ad once an ad is loaded into it. */
public final class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Test Ad");
    }
}
