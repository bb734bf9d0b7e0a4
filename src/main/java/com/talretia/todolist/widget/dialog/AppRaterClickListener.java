/*
 * Routes the three buttons of the rating sheet to one listener, choosing the behaviour by the mode
 * fixed at construction. Mode 0 turns the rating prompt off and opens the store page, mode 1
 * restarts the launch tracking from now, and any other mode only turns the prompt off. Each mode
 * then closes the sheet.
 */
package com.talretia.todolist.widget.dialog;

import android.content.Context;
import android.view.View;

import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.Prefs;

public final class AppRaterClickListener implements View.OnClickListener {
    public final int mode;
    public final AppRaterSheet sheet;

    public AppRaterClickListener(AppRaterSheet sheet, int mode) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        // Every branch clears recordLaunchOnDismiss before calling dismissAllowingStateLoss, so
        // the flag is already false when the sheet handles its own dismissal.
        switch (mode) {
            case 0:
                AppRater.disableRatingDialog(view.getContext());
                // The store is opened with the sheet's content view context, while the prompt is
                // disabled with the clicked view's context.
                GlobalIns.getInstance().openPlayStore(sheet.binding.contentView.getContext());
                sheet.recordLaunchOnDismiss = false;
                sheet.dismissAllowingStateLoss();
                return;
            case 1:
                Context context = view.getContext();
                Prefs prefs = new Prefs(context);
                // Resetting the first-launch time to now and the launch count to 0 restarts both
                // counters rather than disabling the prompt; apply writes both values in one
                // asynchronous commit.
                prefs.putLong(false, "appFirstLaunchDate", System.currentTimeMillis());
                prefs.putLong(false, "appLaunchCount", 0L);
                prefs.getEditor().apply();
                sheet.recordLaunchOnDismiss = false;
                sheet.dismissAllowingStateLoss();
                return;
            default:
                AppRater.disableRatingDialog(view.getContext());
                sheet.recordLaunchOnDismiss = false;
                sheet.dismissAllowingStateLoss();
        }
    }
}
