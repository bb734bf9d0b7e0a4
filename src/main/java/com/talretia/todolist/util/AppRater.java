/*
 * Turns off the rating dialog by storing ratingDialogDisabled as true, applied at once.
 */
package com.talretia.todolist.util;

import android.content.Context;

public class AppRater {
    
    public static void disableRatingDialog(final Context context) {
        new Prefs(context).putBoolean("ratingDialogDisabled", true);
    }
}
