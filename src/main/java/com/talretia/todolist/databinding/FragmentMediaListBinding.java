/*
 * Wraps a LinearLayout root and a RecyclerView, the only two views this binding exposes; both are
 * final and set once.
 */
package com.talretia.todolist.databinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentMediaListBinding implements ViewBinding {

    public final LinearLayout root;

    public final RecyclerView recyclerView;

    /**
     * The RecyclerView passed second cannot be reassigned.
     */
    public FragmentMediaListBinding(LinearLayout rootView, RecyclerView recyclerView) {
        this.root = rootView;
        this.recyclerView = recyclerView;
    }

    /**
     * Returns root typed as LinearLayout, matching the constructor's first argument.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
