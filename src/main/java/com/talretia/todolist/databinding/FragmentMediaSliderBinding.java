/*
 * Wraps a LinearLayout root and a ViewPager2, both final and assigned once in the constructor.
 */
package com.talretia.todolist.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class FragmentMediaSliderBinding implements ViewBinding {

    public final LinearLayout root;

    /**
     * This is a ViewPager2, not the older ViewPager.
     */
    public final ViewPager2 pager;

    /**
     * pager stays fixed after construction.
     */
    public FragmentMediaSliderBinding(LinearLayout rootView, ViewPager2 pager) {
        this.root = rootView;
        this.pager = pager;
    }

    /**
     * A covariant override that hands back root as a LinearLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
