/*
 * Holds app-wide shared objects in one lazily created instance. These include the list and task
 * services and their repository, a time counter, camera fragments, and cached intents and a toast.
 * Static helpers build Play Store links and find which permissions are not yet granted. The
 * sharing and store methods create their intents on first use and keep them in fields. Later calls
 * reuse those same objects and only refresh the text extra.
 */
package com.talretia.todolist.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talretia.todolist.CamPhotoFragment;
import com.talretia.todolist.CamVideoFragment;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.service.TimeCounter;
import com.talretia.todolist.service.TodoListService;
import com.talretia.todolist.service.TodoTaskService;
import com.talretia.todolist.widget.dialog.AdsEnabler;

import java.util.ArrayList;
import java.util.List;

public class GlobalIns {
    
    
    public static GlobalIns instance;
    
    public TodoListService todoListService;
    public TodoRepository todoRepository;
    public TodoTaskService todoTaskService;
    
    public TimeCounter timeCounter;
    
    public AdsEnabler adsEnabler;
    public Intent sendIntent, shareChooserIntent;
    public Intent storeIntent, fallbackStoreIntent;
    public Toast toast;
    
    public CamVideoFragment camVideoFragment;
    public CamPhotoFragment camPhotoFragment;
    
    /**
     * The market scheme targets the store app, while the https form is the web page. Both end with
     * the app's own package name.
     */
    public static Uri getStoreUri(final Context context, final boolean useMarketUri) {
        
        if (useMarketUri) {
            return Uri.parse("market://details?id=".concat(context.getPackageName()));
        }
        
        return Uri.parse("https://play.google.com/store/apps/details?id=".concat(context.getPackageName()));
    }
    
    public static String[] getMissingPermissions(final Context context, final List<String> allPermissions) {
        
        final List<String> missingPermissions = new ArrayList<>();
        
        for (final String permission : allPermissions) {
            
            // Checks each permission in input order and keeps those not granted. An empty input or
            // a fully granted list therefore yields an empty array.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        
        return missingPermissions.toArray(new String[missingPermissions.size()]);
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards. Its service
     * and repository fields start null and are filled in by Injection.
     */
    public static GlobalIns getInstance() {
        
        if (instance == null) {
            instance = new GlobalIns();
        }
        
        return instance;
    }
    
    public ArrayList<String> permissionsList, mediaPermissions, recordPermissions;
    
    public List<String> notificationPermissions, notificationPermissionsAlt;
    
    public List getNotificationPermissions() {
        
        if (notificationPermissions == null) {
            
            // Built once and cached. Both this list and the Alt list hold only the notification
            // permission. Callers receive the cached list itself, so any change they make
            // persists.
            notificationPermissions = new ArrayList<String>() {};
            notificationPermissions.add("android.permission.POST_NOTIFICATIONS");
        }
        
        return notificationPermissions;
    }
    
    public List getNotificationPermissionsAlt() {
        
        if (notificationPermissionsAlt == null) {
            
            notificationPermissionsAlt = new ArrayList<String>() {};
            notificationPermissionsAlt.add("android.permission.POST_NOTIFICATIONS");
        }
        
        return notificationPermissionsAlt;
    }
    
    /**
     * Tries the market link first. If starting it throws, it falls back to the https link, and if
     * that also throws it shows a short toast instead of propagating.
     */
    public void openPlayStore(final Context context) {
        
        try {
            
            if (storeIntent == null) {
                storeIntent = new Intent("android.intent.action.VIEW", getStoreUri(context, true));
            }
            
            context.startActivity(storeIntent);
            
        } catch (final Exception ignored) {
            
            try {
                
                if (fallbackStoreIntent == null) {
                    fallbackStoreIntent = new Intent("android.intent.action.VIEW", getStoreUri(context, false));
                }
                
                context.startActivity(fallbackStoreIntent);
                
            } catch (final Exception e) {
                showToast(context, "Couldn't open play store");
            }
        }
    }
    
    /**
     * Closes shared text: a blank line, then the store link (the https form when useMarketUri is
     * false).
     */
    public static StringBuilder getShareFooter(final Context context, final boolean useMarketUri) {
        
        return new StringBuilder("\n").append(getStoreUri(context, useMarketUri));
    }
    
    public void shareText(final Context context, final String text) {
        
        // Null or empty text does nothing. Otherwise the shared send intent gets the text as its
        // extra, and the cached chooser is started.
        if ((text != null) && !text.isEmpty()) {
            
            if (sendIntent == null) {
                
                // Created once and shared with shareApp, so whichever method runs last sets the
                // text extra.
                sendIntent = new Intent();
                sendIntent.setAction("android.intent.action.SEND");
                sendIntent.setType("text/plain");
            }
            
            sendIntent.putExtra("android.intent.extra.TEXT", text);
            
            if (shareChooserIntent == null) {
                // The chooser is built around sendIntent once and then reused. Passing null gives
                // it no title.
                shareChooserIntent = Intent.createChooser(sendIntent, null);
            }
            
            context.startActivity(shareChooserIntent);
        }
    }
    
    public void shareApp(final Context context) {
        
        if (sendIntent == null) {
            
            sendIntent = new Intent();
            sendIntent.setAction("android.intent.action.SEND");
            sendIntent.setType("text/plain");
        }
        
        // Shares the https store link rather than the market form.
        sendIntent.putExtra("android.intent.extra.TEXT", getStoreUri(context, false).toString());
        
        if (shareChooserIntent == null) {
            shareChooserIntent = Intent.createChooser(sendIntent, null);
        }
        
        context.startActivity(shareChooserIntent);
    }
    
    /**
     * Reuses one Toast, so repeated calls update a single toast's text.
     */
    public void showToast(final Context context, final String message) {
        
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        
        try {
            
            // If setting text on the cached toast throws, a fresh toast is made with the message
            // and this context.
            toast.setText(message);
            
        } catch (final Exception ignored) {
            
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        
        toast.show();
    }
}
