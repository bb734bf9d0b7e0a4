/*
 * Gives the search bar query text and hint the theme's colorOnSurface, using white when the
 * attribute cannot be resolved, and lets the bar grow as wide as its parent allows.
 */
package com.talretia.todolist.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

public class SearchViewInput extends SearchView {
    public SearchViewInput(@NonNull Context context) {
        super(context);
        // The appcompat search_src_text id is SearchView's own query field; the cast needs that
        // view to be an EditText.
        EditText searchText = (EditText) findViewById(androidx.appcompat.R.id.search_src_text);
        int colorOnSurface = MaterialColors.getColor(getContext(), R.attr.colorOnSurface, Color.WHITE);
        searchText.setTextColor(colorOnSurface);
        searchText.setHintTextColor(colorOnSurface);
        // Integer.MAX_VALUE removes SearchView's width cap.
        setMaxWidth(Integer.MAX_VALUE);

        // setTextCursorDrawable exists only from API 29, so older versions skip the call and keep
        // their default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchText.setTextCursorDrawable(null);
        }
    }
}
