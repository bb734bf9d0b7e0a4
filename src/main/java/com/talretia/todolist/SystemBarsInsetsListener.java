/*
 * Pads a view on its left, top and right by the system bar insets, keeps its bottom padding, and
 * passes the insets on unchanged to child views; the runner method takes no action.
 */
package com.talretia.todolist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.talretia.todolist.runner.SimpleRunner;

public final class SystemBarsInsetsListener implements OnApplyWindowInsetsListener, SimpleRunner {

    @Override
    public void onResult(Object data) {
        Boolean consumed = (Boolean) data;
    }

    @NonNull @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        // system bar types
        Insets fullInsets = insets.getInsets(519);
        // The padding is set to the inset values, replacing whatever side padding the view had
        // before.
        v.setPadding(fullInsets.left, fullInsets.top, fullInsets.right, v.getPaddingBottom());
        return insets;
    }
}
