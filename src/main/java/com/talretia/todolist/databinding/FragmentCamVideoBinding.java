/*
 * Pairs a FrameLayout container, which doubles as the root, with a Media3 PlayerView.
 */
package com.talretia.todolist.databinding;

import android.widget.FrameLayout;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentCamVideoBinding implements ViewBinding {

    public final FrameLayout container;

    public final PlayerView playerView;

    /**
     * Both views are kept as given; nothing is looked up or checked for null.
     */
    public FragmentCamVideoBinding(FrameLayout container, PlayerView playerView) {
        this.container = container;
        this.playerView = playerView;
    }

    @Override
    public FrameLayout getRoot() {
        return container;
    }
}
