/*
 * Keeps the media picker's bottom sheet fully open: after each layout pass it finds the Material
 * design_bottom_sheet frame in the sheet's dialog and re-applies its behavior settings.
 */
package com.talretia.todolist;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    public final MediaPickerSheet sheet;
    
    public BottomSheetLayoutListener(MediaPickerSheet sheet) {
        this.sheet = sheet;
    }
    
    @Override
    public void onGlobalLayout() {
        FrameLayout bottomSheet = ((BottomSheetDialog) sheet.getDialog()).findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // With dragging off and a peek height of zero, the sheet cannot be swiped down to a
        // collapsed state, so closing it is left to dismiss().
        behavior.setDraggable(false);
        behavior.setPeekHeight(0);
    }
}
