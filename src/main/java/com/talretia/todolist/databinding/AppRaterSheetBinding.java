/*
 * Keeps the rater sheet's views: a root RelativeLayout, a title, a description and three action
 * buttons, all fixed at construction.
 */
package com.talretia.todolist.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class AppRaterSheetBinding implements ViewBinding {

    /**
     * Named contentView but filled from the rootView parameter, and getRoot returns it.
     */
    public final RelativeLayout contentView;

    public final TextView title;

    public final TextView description;

    public final MaterialButton actionOneButton;

    public final MaterialButton actionTwoButton;

    public final MaterialButton actionThreeButton;

    /**
     * The three buttons share one type, so their argument order alone decides which field gets
     * which button.
     */
    public AppRaterSheetBinding(RelativeLayout rootView, TextView title, TextView description,
                                MaterialButton actionOneButton, MaterialButton actionTwoButton,
                                MaterialButton actionThreeButton) {
        this.contentView = rootView;
        this.title = title;
        this.description = description;
        this.actionOneButton = actionOneButton;
        this.actionTwoButton = actionTwoButton;
        this.actionThreeButton = actionThreeButton;
    }

    @Override
    public RelativeLayout getRoot() {
        return contentView;
    }
}
