/*
 * Shows the time elapsed since startMillis as mm:ss and reschedules itself on handler every second
 * until it is removed; for example, 125000 ms shows 02:05.
 */
package com.talretia.todolist.service;

import android.os.Handler;
import android.widget.TextView;

import java.util.Locale;

public class TimeCounter implements Runnable {
    public TextView textView;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the counter.
     */
    public final Handler handler = new Handler();
    public long startMillis;

    @Override
    public final void run() {
        long currentMillis = System.currentTimeMillis();
        int elapsedSeconds = (int) ((currentMillis - startMillis) / 1000);
        int minutes = elapsedSeconds / 60;
        int seconds = elapsedSeconds % 60;

        if(textView != null) {
            textView.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
        }

        handler.postDelayed(this, 1000);
    }
}
