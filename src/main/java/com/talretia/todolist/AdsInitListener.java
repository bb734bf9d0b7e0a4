/*
 * Receives the mobile ads SDK's initialization-complete callback; the method takes no action,
 * whatever status it reports.
 */
package com.talretia.todolist;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {

    @Override
    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
    }
}
