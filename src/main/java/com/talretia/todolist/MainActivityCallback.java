package com.talretia.todolist;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;

/**
 * Mode 0 forwards activity results, mode 2 permission results, and any other mode intent-sender
 * results.
 */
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
                    // The result is dropped when no callback is pending.
                    if(activity.pendingCallback != null) {activity.pendingCallback.a(activityResult);}
                break;
            case 2:
                Map<String, Boolean> permissions = (Map<String, Boolean>) result;
                // The runner is called only when every permission is granted; a partial denial
                // does nothing.
                if(!((Map<String, Boolean>) result).containsValue(false)) {
                    if(activity.permissionRunner != null) {
                        activity.permissionRunner.onPermissionsResult(permissions);
                    }
                }
                break;
            default:
                ActivityResult authResult = (ActivityResult) result;
                // pendingIntentSenderCallback must be set before this result arrives, because it
                // is not null-checked.
                activity.pendingIntentSenderCallback.a(authResult);
                break;
        }
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        // system bar and display cutout types
        Insets systemInsets = insets.d(647);
        Insets keyboardInsets = insets.d(WindowInsetsCompat.Type.ime());
        // Bottom padding takes the larger of the keyboard and system insets, for example 48 and
        // 300 give 300.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), Math.max(keyboardInsets.d, systemInsets.d));
        // Side padding only grows: with padding 16 and an inset of 0 it stays 16, and once an
        // inset of 40 sets 40 it stays 40 after the inset goes back to 0.
        activity.binding.topPanel.setPadding(Math.max(systemInsets.a, activity.binding.topPanel.getPaddingLeft()), activity.binding.topPanel.getPaddingTop(), Math.max(systemInsets.c, activity.binding.topPanel.getPaddingRight()), activity.binding.topPanel.getPaddingBottom());
        activity.binding.contentPanel.setPadding(Math.max(systemInsets.a, activity.binding.contentPanel.getPaddingLeft()), activity.binding.contentPanel.getPaddingTop(), Math.max(systemInsets.c, activity.binding.contentPanel.getPaddingRight()), activity.binding.contentPanel.getPaddingBottom());
        activity.binding.bottomPanel.setPadding(Math.max(systemInsets.a, activity.binding.bottomPanel.getPaddingLeft()), activity.binding.bottomPanel.getPaddingTop(), Math.max(systemInsets.c, activity.binding.bottomPanel.getPaddingRight()), activity.binding.bottomPanel.getPaddingBottom());
        return WindowInsetsCompat.b;
    }
}
