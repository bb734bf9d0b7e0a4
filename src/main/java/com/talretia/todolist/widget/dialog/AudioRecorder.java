/*
 * Abstract dialog that records microphone audio into the file held by mediaFile while a
 * TimeCounter shows the elapsed time. Callers must set mediaFile and timeCounter before show,
 * which starts the MediaRecorder and the counter. dismiss stops the recording and keeps the file,
 * while cancelRecording stops it and deletes the file. Subclasses supply onControlClick.
 */
package com.talretia.todolist.widget.dialog;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.talretia.todolist.R;
import com.talretia.todolist.databinding.DialogAudioRecorderBinding;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.service.TimeCounter;
import com.talretia.todolist.util.GlobalIns;

import java.io.File;
import java.io.FileOutputStream;

public abstract class AudioRecorder extends AppCompatDialog {

    public MediaFile mediaFile;
    /**
     * Non-null only while recording. dismiss and cancelRecording use it to decide whether a
     * recorder must be stopped and released.
     */
    public MediaRecorder recorder;
    public DialogAudioRecorderBinding binding;
    public TimeCounter timeCounter;

    public AudioRecorder(Context context, int theme) {
        super(context, theme);

    }

    public abstract void onControlClick(View view);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the window's size is set separately after setContentView.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_audio_recorder, null, false);
        int i = R.id.cancel_button;
        MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.cancel_button);
        if (cancelButton != null) {
            i = R.id.b_stop;
            MaterialButton stopButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.b_stop);
            if (stopButton != null) {
                i = R.id.timer_text;
                TextView timerText = (TextView) ViewBindings.findChildViewById(root, R.id.timer_text);
                if (timerText != null) {
                    LinearLayout layout = (LinearLayout) root;
                    binding = new DialogAudioRecorderBinding(layout, cancelButton, stopButton, timerText);
                    setContentView(layout);
                    // Makes the window full width and only as tall as its content.
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Listener code 0 goes to the stop button and 1 to the cancel button.
                    binding.stopButton.setOnClickListener(new AudioRecorderClickListener(this, 0));
                    binding.cancelButton.setOnClickListener(new AudioRecorderClickListener(this, 1));
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    /**
     * Stops and releases the recorder before closing, so the output file is finalized; the timer
     * is then hidden and its callbacks removed. A stop before any data was captured throws, and
     * the recorder is released all the same.
     */
    @Override
    public final void dismiss() {
        if (recorder != null) {
            try { recorder.stop(); } catch (RuntimeException ignored) { }
            recorder.release();
            recorder = null;
            // hide the timer and stop its updates
            View timerView = timeCounter.textView;
            if (timerView != null) {
                timerView.setVisibility(View.GONE);
            }
            timeCounter.handler.removeCallbacks(timeCounter);
        }
        super.dismiss();
    }

    /**
     * Unlike dismiss, this also deletes the file in mediaFile. It calls super.dismiss directly,
     * since the stop and release that dismiss would do has already run here.
     */
    public final void cancelRecording() {
        if (recorder != null) {
            // stop throws RuntimeException when nothing has been recorded yet. The exception is
            // ignored so that release still runs.
            try { recorder.stop(); } catch (RuntimeException ignored) { }
            recorder.release();
            recorder = null;
            View timerView = timeCounter.textView;
            if (timerView != null) {
                timerView.setVisibility(View.GONE);
            }
            timeCounter.handler.removeCallbacks(timeCounter);
        }
        if (mediaFile != null) {
            // Runs whether or not a recorder was active.
            FileService.deleteRecursively(mediaFile.file);
        }
        super.dismiss();
    }

    @Override
    public final void show() {
        // The dialog is shown first, so it stays visible even when the recorder setup below fails
        // and only a toast reports the failure.
        super.show();
        try {
            binding.stopButton.setTag(mediaFile);
            File file = mediaFile.file;
            // MediaRecorder needs this order: audio source, output format, encoder, output file,
            // prepare, start. Changing the order makes the calls throw IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            FileOutputStream output = new FileOutputStream(file);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            // The prepared recorder holds its own copy of the descriptor.
            output.close();
            recorder.start();
            // show the timer and start counting from now
            timeCounter.textView = binding.timerText;
            timeCounter.textView.setVisibility(View.VISIBLE);
            timeCounter.startMillis = System.currentTimeMillis();
            // A zero delay runs the counter on the handler's next pass. The same Runnable is
            // removed again in dismiss and cancelRecording.
            timeCounter.handler.postDelayed(timeCounter, 0L);
        } catch (Exception e) {
            // Any failure, such as a null mediaFile or a file that cannot be opened, releases a
            // half-built recorder. Clearing the field makes dismiss and cancelRecording skip the
            // stop step.
            if (recorder != null) recorder.release();
            recorder = null;
            GlobalIns.getInstance().showToast(getContext(), "Not supported on this device");
        }
    }
}
