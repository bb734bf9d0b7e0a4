/*
 * Handles both buttons of the AdsEnabler dialog and writes the "adWindowEnabled" preference
 * through the enabler's Prefs. The action code fixed at construction picks the branch that runs.
 */
package com.talretia.todolist.widget.dialog;

import android.content.DialogInterface;

public final class AdsEnablerClickListener implements DialogInterface.OnClickListener {

    static final int ACTION_ENABLE = 0;
    static final int ACTION_DISABLE = 1;

    public final int action;
    public final AdsEnabler enabler;

    public AdsEnablerClickListener(AdsEnabler enabler, int action) {
        this.action = action;
        this.enabler = enabler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index the dialog passes in is ignored, and only the stored action decides.
        switch (action) {
            case ACTION_ENABLE:
                // the ad window is only switched on when the entered code matches
                if ("93@25".equals(String.valueOf(enabler.codeInput.getText()))) {
                    enabler.prefs.putBoolean("adWindowEnabled", true);
                }
                break;
            // Any action other than ACTION_ENABLE clears the flag without checking the entered
            // text.
            default:
                enabler.prefs.putBoolean("adWindowEnabled", false);
                break;
        }
    }
}
