package com.talretia.todolist.listener;

import android.view.View;

/**
 * Calls onMultiClick once clickCountRequired clicks arrive, each within 500 ms of the previous
 * one, unless shouldIgnoreClick vetoes them.
 */
public abstract class MultiClickListener implements View.OnClickListener {
    public int clickCount;
    public long lastClickTime;

    // Number of quick successive clicks that triggers onMultiClick()
    public int clickCountRequired;

    @Override
    public final void onClick(View v) {

        if (!shouldIgnoreClick()) {
            // See if this click followed the previous one quickly enough
            long thisTime = System.currentTimeMillis();
            // The 500 ms gap is measured from the previous click, not from the first click of the
            // sequence.
            if (thisTime - lastClickTime < 500) {
                // Yes, count it as part of the same sequence
                clickCount++;
            } else {
                // Too slow - reset counter to 1
                clickCount = 1;
            }
            // Record the time of this latest click
            lastClickTime = thisTime;

            // If now have enough clicks, do the stuff
            if (clickCount == clickCountRequired) {
                // Exact equality, so further quick clicks past the target do not fire again; a
                // target below 1 never fires.
                onMultiClick();
            }
        }
    }

    public abstract void onMultiClick();

    public abstract boolean shouldIgnoreClick();
}
