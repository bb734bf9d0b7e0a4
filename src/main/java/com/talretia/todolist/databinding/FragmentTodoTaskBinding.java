/*
 * Holds the to-do task fragment's views as final fields, so code reaches them without lookups: the
 * root LinearLayout, addButton, emptyText, noTasksView and the RecyclerView of tasks.
 */
package com.talretia.todolist.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentTodoTaskBinding implements ViewBinding {

    public final LinearLayout root;

    public final FloatingActionButton addButton;

    public final TextView emptyText;

    public final ImageView noTasksView;

    public final RecyclerView recyclerView;

    /**
     * The FrameLayout that holds the list is not kept.
     */
    public FragmentTodoTaskBinding(LinearLayout rootView, FloatingActionButton addButton, TextView emptyText,
                                   ImageView noTasksView, FrameLayout listFrame, RecyclerView recyclerView) {
        // Each view is stored as passed, null included, and none can be replaced later, so callers
        // may keep these references for the binding's whole life.
        this.root = rootView;
        this.addButton = addButton;
        this.emptyText = emptyText;
        this.noTasksView = noTasksView;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
