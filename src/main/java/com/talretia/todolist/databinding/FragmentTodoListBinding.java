/*
 * Holds a list screen's FrameLayout root, floating add button and RecyclerView.
 */
package com.talretia.todolist.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentTodoListBinding implements ViewBinding {

    public final FloatingActionButton addButton;

    public final RecyclerView recyclerView;

    public final FrameLayout root;

    /**
     * The three stored views are assigned as given, and the order of the arguments differs from
     * the field order.
     */
    public FragmentTodoListBinding(FrameLayout rootView, FloatingActionButton addButton, TextView emptyText, RecyclerView recyclerView) {
        this.root = rootView;
        this.addButton = addButton;
        this.recyclerView = recyclerView;
    }

    /**
     * Returns root as a FrameLayout.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
