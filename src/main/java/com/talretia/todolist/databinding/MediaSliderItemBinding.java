/*
 * Holds one slider page's views: a FrameLayout root, a Zoomage photo view, a second FrameLayout
 * for video and a Media3 PlayerView.
 */
package com.talretia.todolist.databinding;

import android.widget.FrameLayout;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import com.talretia.todolist.widget.ui.zoomage.Zoomage;

public final class MediaSliderItemBinding implements ViewBinding {

    public final FrameLayout container;

    public final PlayerView playerView;

    public final Zoomage photoView;

    public final FrameLayout videoContainer;

    /**
     * container and videoContainer are both FrameLayouts, so swapping the first and third
     * arguments still compiles.
     */
    public MediaSliderItemBinding(FrameLayout container, Zoomage photoView, FrameLayout videoContainer, PlayerView playerView) {
        this.container = container;
        this.photoView = photoView;
        this.videoContainer = videoContainer;
        this.playerView = playerView;
    }

    @Override
    public FrameLayout getRoot() {
        return container;
    }
}
