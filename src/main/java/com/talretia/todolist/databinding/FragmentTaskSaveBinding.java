/*
 * Finds the task save screen's views in a tree inflated from R.layout.fragment_task_save and keeps
 * them in final fields. inflate builds that tree, attaches it to the parent only when asked, and
 * wraps it. The constructor can also wrap a tree inflated elsewhere, as long as it carries the
 * same ids.
 */
package com.talretia.todolist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.talretia.todolist.R;

public final class FragmentTaskSaveBinding implements ViewBinding {

    public final View root;

    public final NestedScrollView scrollView;

    public final TextInputLayout nameLayout;

    public final EditText nameEditText;

    public final EditText descEditText;

    public final CheckBox cbTaskFinished;

    public final TextInputLayout reminderLayout;

    public final EditText reminderEditText;

    public final TextInputLayout listLayout;

    public final AutoCompleteTextView listDropdown;

    public final View attachButton;

    public final View cameraButton;

    public final View micButton;

    public final Button saveButton;

    public final RecyclerView attachmentRecyclerView;

    /**
     * Each view is found by the id that bears its field's name.
     */
    public FragmentTaskSaveBinding(View rootView) {
        // findViewById returns null for an id that is missing from the tree, so any field below
        // can end up null with no error at this point.
        this.root = rootView;
        this.scrollView = rootView.findViewById(R.id.scrollView);
        this.nameLayout = rootView.findViewById(R.id.nameLayout);
        this.nameEditText = rootView.findViewById(R.id.nameEditText);
        this.descEditText = rootView.findViewById(R.id.descEditText);
        this.cbTaskFinished = rootView.findViewById(R.id.cbTaskFinished);
        this.reminderLayout = rootView.findViewById(R.id.reminderLayout);
        this.reminderEditText = rootView.findViewById(R.id.reminderEditText);
        this.listLayout = rootView.findViewById(R.id.listLayout);
        this.listDropdown = rootView.findViewById(R.id.listDropdown);
        this.attachButton = rootView.findViewById(R.id.attachButton);
        this.cameraButton = rootView.findViewById(R.id.cameraButton);
        this.micButton = rootView.findViewById(R.id.micButton);
        this.saveButton = rootView.findViewById(R.id.saveButton);
        this.attachmentRecyclerView = rootView.findViewById(R.id.attachmentRecyclerView);
    }

    /**
     * When attachToParent is true, parent must be non-null or addView throws. When parent is given
     * but not attached to, the inflater still uses it to build the root's layout parameters.
     */
    public static FragmentTaskSaveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root. With true it would return
        // parent, and root would then point at the wrong view.
        View root = inflater.inflate(R.layout.fragment_task_save, parent, false);
        if (attachToParent) {
            // Attaching after inflation has the same effect as attaching during inflate, but it
            // keeps the binding rooted at the inflated view.
            parent.addView(root);
        }
        return new FragmentTaskSaveBinding(root);
    }

    @Override
    public View getRoot() {
        // Returns the root given to the constructor, which may or may not be attached to a parent.
        return root;
    }
}
