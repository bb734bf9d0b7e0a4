/*
 * Forwards clicks from the recorder dialog's buttons to the recorder: mode 0 passes the clicked
 * view to onControlClick, and any other mode cancels the recording.
 */
package com.talretia.todolist.widget.dialog;

import android.view.View;

public final class AudioRecorderClickListener implements View.OnClickListener {
    public final int mode;
    public final AudioRecorder recorder;
    public AudioRecorderClickListener(AudioRecorder recorder, int mode) {
        this.mode = mode;
        this.recorder = recorder;
    }


    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                recorder.onControlClick(view);
                return;
            default:
                recorder.cancelRecording();
        }
    }
}
