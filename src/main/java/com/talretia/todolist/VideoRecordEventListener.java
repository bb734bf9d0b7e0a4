/*
 * Follows a CameraX video recording's events to drive the camera screen. A start switches the
 * fragment into recording mode, and a finalize switches it back and settles the recorded file. A
 * successful recording stopped through stopRequested becomes the task's current item and opens the
 * shared CamVideoFragment, while one finalized without that flag has its file deleted.
 */
package com.talretia.todolist;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.camera.video.VideoRecordEvent;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.GlobalIns;

public final class VideoRecordEventListener implements Consumer<VideoRecordEvent> {
    
    public final CameraFragment fragment;
    public final MediaFile mediaFile;
    
    public VideoRecordEventListener(CameraFragment fragment, MediaFile mediaFile) {
        this.fragment = fragment;
        this.mediaFile = mediaFile;
    }
    
    @Override
    public void accept(@NonNull VideoRecordEvent videoRecordEvent) {
        if(videoRecordEvent instanceof VideoRecordEvent.Start){
            fragment.setRecordingMode(true);
        }else if(videoRecordEvent instanceof VideoRecordEvent.Finalize) {
            fragment.setRecordingMode(false);
            int error = ((VideoRecordEvent.Finalize) videoRecordEvent).getError();
            // On a finalize error the recorded file is not deleted, whether or not a stop was
            // requested.
            if(error!=VideoRecordEvent.Finalize.ERROR_NONE){
                // The error toast is shown only when a stop was requested, and stopRequested is cleared
                // so a later event does not repeat it.
                if(fragment.stopRequested){
                    fragment.stopRequested = false;
                    GlobalIns.getInstance().showToast(fragment.getContext(),"Error...");
                }
            }else {
                // stopRequested means the user asked to stop, so the file becomes the current item and
                // the video screen opens.
                if (fragment.stopRequested) {
                    fragment.stopRequested = false;
                    fragment.todoTask.setCurrImage(mediaFile);
                    TodoTask todoTask = fragment.todoTask;
                    FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    GlobalIns instance = GlobalIns.getInstance();
                    // A single CamVideoFragment kept on GlobalIns is reused for every recording;
                    // it is created on first use and its arguments are replaced each time.
                    if (instance.camVideoFragment == null) {instance.camVideoFragment = new CamVideoFragment();}
                    Bundle args = new Bundle();
                    // The task, now holding the new file as its current item, is passed to the
                    // video screen as a Serializable.
                    args.putSerializable("todoTask", todoTask);
                    instance.camVideoFragment.setArguments(args);
                    transaction.replace(R.id.container, instance.camVideoFragment);
                    // Adding the transaction to the back stack means going back returns to the
                    // content this replaced.
                    transaction.addToBackStack("todobackstack");
                    transaction.commit();
                } else {
                    FileService.deleteRecursively(mediaFile.file);
                }
            }
        }
    }
}
