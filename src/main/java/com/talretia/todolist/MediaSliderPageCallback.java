/*
 * Pauses the players on and next to the current page while the slider pager is scrolling.
 */
package com.talretia.todolist;

import androidx.media3.ui.PlayerView;
import androidx.viewpager2.widget.ViewPager2;

class MediaSliderPageCallback extends ViewPager2.OnPageChangeCallback {
    public final MediaSliderFragment fragment;

    public MediaSliderPageCallback(MediaSliderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pages are looked up by the tag "player_view" plus their index. At position 4 the tags
        // player_view3, player_view4 and player_view5 are tried. A tag with no view, such as
        // player_view-1 at position 0, returns null and is skipped.
        PlayerView nextView = (PlayerView) fragment.binding.pager.findViewWithTag("player_view" + (position + 1));
        PlayerView view = (PlayerView) fragment.binding.pager.findViewWithTag("player_view" + position);
        PlayerView previousView = (PlayerView) fragment.binding.pager.findViewWithTag("player_view" + (position - 1));
        if (nextView != null && nextView.getPlayer() != null) {
            nextView.getPlayer().pause();
        }

        if (view != null && view.getPlayer() != null) {
            view.getPlayer().pause();
        }

        if (previousView != null && previousView.getPlayer() != null) {
            previousView.getPlayer().pause();
        }
    }

}
