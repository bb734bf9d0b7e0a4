/*
 * Holds the main activity's views in final fields, each set once by the constructor. getRoot hands
 * back the LinearLayout given as rootView, so the binding's root is that layout and not
 * motionLayout.
 */
package com.talretia.todolist.databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talretia.todolist.widget.ui.ListSelectorSpinner;

public final class ActivityMainBinding implements ViewBinding {

    public final LinearLayout root;

    public final MotionLayout motionLayout;

    public final AppBarLayout appBarLayout;

    public final AdView adView;

    public final LinearLayout bottomLayout;

    public final BottomNavigationView bottomNavigation;

    public final FragmentContainerView fragmentContainer;

    /**
     * This is the app's own spinner. AppCallback code 12 sets its selection from its adapter's
     * selectedPosition and then tells its listener which list was loaded.
     */
    public final ListSelectorSpinner listSelectorSpinner;

    public final EditText quickTaskText;

    public final ImageButton quickTaskButton;

    public final LinearLayout quickTaskLayout;

    public final MaterialToolbar toolbar;

    public final LinearLayout toolbarLayout;

    /**
     * Arguments are stored in order with no checks, so a null view only fails later, when a caller
     * uses that field. Same-typed neighbours such as bottomLayout, quickTaskLayout and
     * toolbarLayout could be swapped without a compile error and would bind the wrong views.
     */
    public ActivityMainBinding(LinearLayout rootView, MotionLayout motionLayout, AppBarLayout appBarLayout,
                               AdView adView, LinearLayout bottomLayout, BottomNavigationView bottomNavigation,
                               FragmentContainerView fragmentContainer, ListSelectorSpinner listSelectorSpinner,
                               EditText quickTaskText, ImageButton quickTaskButton, LinearLayout quickTaskLayout,
                               MaterialToolbar toolbar, LinearLayout toolbarLayout) {
        this.root = rootView;
        this.motionLayout = motionLayout;
        this.appBarLayout = appBarLayout;
        this.adView = adView;
        this.bottomLayout = bottomLayout;
        this.bottomNavigation = bottomNavigation;
        this.fragmentContainer = fragmentContainer;
        this.listSelectorSpinner = listSelectorSpinner;
        this.quickTaskText = quickTaskText;
        this.quickTaskButton = quickTaskButton;
        this.quickTaskLayout = quickTaskLayout;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * Returns the stored root on every call. Nothing here inflates or attaches it.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
