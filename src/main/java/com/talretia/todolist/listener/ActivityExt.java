package com.talretia.todolist.listener;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.IntentSenderRequest;
import androidx.camera.core.impl.AppCallback;
import androidx.fragment.app.Fragment;

import com.talretia.todolist.runner.PermissionRunner;
import com.talretia.todolist.service.AuthResultListener;
import com.talretia.todolist.widget.ui.ListSelectorSpinner;

import java.io.File;

/**
 * Operations a host activity offers to the rest of the app: fullscreen mode, launching intents and
 * intent senders, permission requests, showing and replacing fragments, temporary and media files,
 * loading state, back stack, the tasks tab, list selector and theme colours.
 */
public interface ActivityExt {
    void setFullscreen(boolean fullscreenMode);

    void launchIntent(Intent intent, AppCallback options);

    void requestPermissions(String[] permissions, PermissionRunner callback);

    void showFragment(Fragment fragment);

    void setActivityListener(ActivityListener listener);

    void replaceFragmentWithTransition(Fragment oldFrag, Fragment newFrag, View view, String transition);

    void reloadListSelector();

    File createTempFile(String prefix, String suffix, String subpath);

    void launchIntentSender(IntentSenderRequest request, AuthResultListener listener);

    void setLoading(boolean isLoading);

    void popBackStackEntries(int count);

    void showTasksTab();

    File createMediaFile(String extension, String pathSuffix, boolean useExternalResources);

    ListSelectorSpinner getListSelectorSpinner();

    boolean isStorageMounted();

    int getThemeColor(int colorAttr);
}
