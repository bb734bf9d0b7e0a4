/*
 * Gives the superclass the width spec for both axes, so the height is measured under exactly the
 * width's constraint.
 */
package com.talretia.todolist.widget.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;

/**
 * A card as high as it is wide.
 */
public class SquareCardView extends MaterialCardView {

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, widthSpec);
    }
}
