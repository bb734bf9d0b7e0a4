/*
 * Gives the other services their storage locations and a connectivity check. getStorageDir picks
 * the base directory, getAppFile and getDataFile build paths under it, and getDataFile creates its
 * folder when it is absent.
 */
package com.talretia.todolist.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.talretia.todolist.R;

import java.io.File;

public class ContextService {

    public final Context context;

    public ContextService(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the active network reports Wi-Fi, cellular or Ethernet transport. A
     * missing service, no capabilities for the active network, or any other transport gives false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null)
            return false;

        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return networkCapabilities != null &&
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /**
     * Prefers app-specific external storage. It falls back to internal files when the external
     * directory is null, missing or not a directory.
     */
    public final File getStorageDir(){
        File storageDir = context.getExternalFilesDir(null);
        if (storageDir == null || !storageDir.exists() || !storageDir.isDirectory()){
            storageDir = context.getFilesDir();
        }
        return storageDir;
    }

    /**
     * A null or empty name returns the folder itself; BackupService uses that as its extraction
     * target.
     */
    public final File getAppFile(String fileName){
        String folderName = "".concat("");
        File appFolder = new File(getStorageDir(), folderName);
        if (fileName != null && !fileName.isEmpty()){
            return new File(appFolder, fileName);
        }
        return appFolder;
    }

    /**
     * Creates the data folder on first use so that callers can write straight into the returned
     * file. A null or empty name returns the folder.
     */
    public final File getDataFile(String fileName){
        File appFolder = new File(getStorageDir(), context.getString(R.string.data_folder_name));
        if (!appFolder.exists() || !appFolder.isDirectory()){
            appFolder.mkdirs();
        }
        if (fileName != null && !fileName.isEmpty()){
            return new File(appFolder, fileName);
        }
        return appFolder;
    }
}
