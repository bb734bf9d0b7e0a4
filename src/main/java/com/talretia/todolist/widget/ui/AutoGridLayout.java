/*
 * Resets its column count inside each measure pass, before GridLayout's own measuring runs with
 * that count.
 */
package com.talretia.todolist.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid that takes as many columns as its widest-measured first child fits in the width given.
 */
public class AutoGridLayout extends GridLayout {

    public AutoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width gives no size to divide, and an empty grid has nothing to fit, so
        // in both cases the count is left as it is.
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED && getChildCount() > 0) {
            View child = getChildAt(0);
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
            // Padding is taken off first. For example, 1000 px left over and a 300 px child give 3
            // columns, never more than the number of children and never fewer than 1.
            int columns = Math.max(1, Math.min(getChildCount(), width / Math.max(1, child.getMeasuredWidth())));
            if (columns != getColumnCount()) {
                setColumnCount(columns);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
