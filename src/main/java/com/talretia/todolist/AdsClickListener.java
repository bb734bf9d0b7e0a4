/*
 * Click listener that shows one of the parent AdsFragment's ads over the fragment's activity:
 * action 0 shows the rewarded ad and any other action shows the interstitial.
 */
package com.talretia.todolist;

import android.view.View;

public final class AdsClickListener implements View.OnClickListener {

    private final AdsFragment fragment;
    private final int action;

    public AdsClickListener(AdsFragment parent, int action) {
        this.action = action;
        fragment = parent;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // When the chosen ad field is null, the click does nothing. The reward callback is
                // empty, so a granted reward has no effect here.
                if (fragment.rewardedAd != null) {
                    fragment.rewardedAd.show(fragment.requireActivity(), rewardItem -> { });
                    return;
                }
                break;
            }
            default: {
                if (fragment.interstitialAd != null) {
                    fragment.interstitialAd.show(fragment.requireActivity());
                    return;
                }
                break;
            }
        }
    }

}
