/*
 * Starts or stops video recording on a long press of the camera button. A start builds a temp
 * video file, checks that audio recording is allowed and hands CameraX events to
 * VideoRecordEventListener. A long press during recording sets stopRequested and closes the
 * fragment's Recording, the same as a tap does.
 */
package com.talretia.todolist;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.camera.video.FileOutputOptions;
import androidx.camera.view.video.AudioConfig;
import androidx.core.content.ContextCompat;

import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.util.GlobalIns;

import java.io.File;

public final class CameraVideoLongClickListener implements View.OnLongClickListener{
    
    public final CameraFragment fragment;
    
    public CameraVideoLongClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onLongClick(View v) {
        if(!((ActivityExt)fragment.getActivity()).isStorageMounted()){
            GlobalIns.getInstance().showToast(fragment.getContext(),"Media storage is busy");
            // Returning false leaves the long press unconsumed after the storage-busy toast.
            return false;
        }
        if(!fragment.cameraController.isRecording()){
            // Code 0 is the video value, matching MediaTypeCheckListener and MediaQueryCallable.
            var path = fragment.todoTask.getMediaFilePath(0);
            var mediaFile = new MediaFile(path,new File((((ActivityExt)fragment.getActivity()).createMediaFile(path,"temp",true)),MediaFile.createFileName(0)));
            mediaFile.playing = true;
            var outputOptions = new FileOutputOptions.Builder(mediaFile.file).build();
            // The recording includes audio, so without RECORD_AUDIO nothing starts and no event
            // listener is attached, though the press is still reported as handled.
            if(ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // The Recording is kept on the fragment so either camera button listener can close
                // it later.
                fragment.recording = fragment.cameraController.startRecording(outputOptions, AudioConfig.create(true), ContextCompat.getMainExecutor(fragment.getContext()), new VideoRecordEventListener(fragment, mediaFile));
            }
        }else {
            fragment.stopRequested = true;
            if(fragment.recording !=null){fragment.recording.close();}
        }
        return true;
    }
}
