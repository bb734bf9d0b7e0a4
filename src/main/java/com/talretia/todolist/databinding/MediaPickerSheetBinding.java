/*
 * Holds the media picker sheet's views as final fields, so code reaches them without lookups: the
 * root and selectionBar LinearLayouts, addButton, imageButton, the RecyclerView, the RadioGroup,
 * emptyText and a CircularProgressIndicator. getRoot hands back the root to meet the ViewBinding
 * contract.
 */
package com.talretia.todolist.databinding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class MediaPickerSheetBinding implements ViewBinding {

    public final LinearLayout root;

    public final LinearLayout selectionBar;

    public final Button addButton;

    public final ImageButton imageButton;

    public final RecyclerView recyclerView;

    public final RadioGroup radioGroup;

    public final TextView emptyText;

    public final CircularProgressIndicator progressIndicator;

    /**
     * The eight arguments are assigned to their matching fields without checks, so a null view
     * stays null until a caller touches it.
     */
    public MediaPickerSheetBinding(LinearLayout rootView, LinearLayout selectionBar, Button addButton,
                                   ImageButton imageButton, RecyclerView recyclerView, RadioGroup radioGroup,
                                   TextView emptyText, CircularProgressIndicator progressIndicator) {
        this.root = rootView;
        this.selectionBar = selectionBar;
        this.addButton = addButton;
        this.imageButton = imageButton;
        this.recyclerView = recyclerView;
        this.radioGroup = radioGroup;
        this.emptyText = emptyText;
        this.progressIndicator = progressIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
