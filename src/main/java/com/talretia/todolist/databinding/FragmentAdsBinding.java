/*
 * Holds an ad screen's views: a LinearLayout root, an AdView, and action and close buttons.
 */
package com.talretia.todolist.databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;

public final class FragmentAdsBinding implements ViewBinding {

    public final LinearLayout root;

    public final Button actionButton;

    public final AdView adView;

    public final Button closeButton;

    /**
     * actionButton and closeButton share a type, so swapping them in a call still compiles; adView
     * sits between them.
     */
    public FragmentAdsBinding(LinearLayout rootView, Button actionButton, AdView adView, Button closeButton) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.adView = adView;
        this.closeButton = closeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
