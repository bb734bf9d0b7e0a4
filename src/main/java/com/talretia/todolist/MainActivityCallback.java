/*
 * Serves MainActivity as a mode-selected activity-result callback and as the window insets
 * listener for the view it is attached to. Mode 0 hands an ActivityResult to pendingCallback, mode
 * 2 hands a permission map to permissionRunner, and any other mode hands an ActivityResult to
 * pendingIntentSenderCallback.
 */
package com.talretia.todolist;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;

public final class MainActivityCallback implements ActivityResultCallback, OnApplyWindowInsetsListener {
    
    public final int mode;
    public final MainActivity activity;
    
    public MainActivityCallback(MainActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public void onActivityResult(Object result) {
        switch (mode){
            case 0:
                ActivityResult activityResult = (ActivityResult) result;
                    if(activity.pendingCallback != null) {activity.pendingCallback.onResult(activityResult);}
                break;
            case 2:
                Map<String, Boolean> permissions = (Map<String, Boolean>) result;
                // The runner is called only when every permission was granted, so a denial reaches
                // no runner at all.
                if(!permissions.containsValue(false)) {
                    if(activity.permissionRunner != null) {
                        activity.permissionRunner.onPermissionsResult(permissions);
                    }
                }
                break;
            default:
                ActivityResult authResult = (ActivityResult) result;
                // Unlike the other modes there is no null check here, so
                // pendingIntentSenderCallback must be set before this result arrives.
                activity.pendingIntentSenderCallback.onResult(authResult);
                break;
        }
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        // system bar and display cutout types
        Insets systemInsets = insets.getInsets(647);
        Insets keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        // The larger of the keyboard and system bar bottoms wins. With the keyboard open at 800 px
        // over a 48 px navigation bar the bottom padding is 800, and with the keyboard closed it
        // falls back to 48.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), Math.max(keyboardInsets.bottom, systemInsets.bottom));
        // Taking the max with the current padding means these side paddings only grow: a view at
        // 16 px stays at 16 with no inset and becomes 100 with a 100 px cutout.
        activity.binding.toolbarLayout.setPadding(Math.max(systemInsets.left, activity.binding.toolbarLayout.getPaddingLeft()), activity.binding.toolbarLayout.getPaddingTop(), Math.max(systemInsets.right, activity.binding.toolbarLayout.getPaddingRight()), activity.binding.toolbarLayout.getPaddingBottom());
        activity.binding.fragmentContainer.setPadding(Math.max(systemInsets.left, activity.binding.fragmentContainer.getPaddingLeft()), activity.binding.fragmentContainer.getPaddingTop(), Math.max(systemInsets.right, activity.binding.fragmentContainer.getPaddingRight()), activity.binding.fragmentContainer.getPaddingBottom());
        activity.binding.bottomLayout.setPadding(Math.max(systemInsets.left, activity.binding.bottomLayout.getPaddingLeft()), activity.binding.bottomLayout.getPaddingTop(), Math.max(systemInsets.right, activity.binding.bottomLayout.getPaddingRight()), activity.binding.bottomLayout.getPaddingBottom());
        // Returning CONSUMED stops the insets from reaching child views.
        return WindowInsetsCompat.CONSUMED;
    }
}
