/*
 * Handles taps on the camera screen's buttons, with the mode chosen at construction: 0 captures a
 * photo or stops a recording, 1 flips between front and back lenses, and any other value cycles
 * the flash setting. All work goes through the fragment's shared CameraController. A stop sets the
 * fragment's stopRequested flag, which VideoRecordEventListener reads when the recording
 * finalizes. Photo results go to PhotoSavedCallback on the main thread, and the chosen flash mode
 * is saved to preferences.
 */
package com.talretia.todolist;

import android.view.View;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.view.CameraController;
import androidx.core.content.ContextCompat;
import androidx.core.util.Preconditions;

import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.Prefs;

import java.io.File;
import java.util.concurrent.Executor;

public final class CameraButtonClickListener implements View.OnClickListener{
    
    public final int mode;
    public final CameraFragment fragment;
    
    public CameraButtonClickListener(CameraFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        switch (mode){
            case 0:
                // Capturing needs mounted media storage; when storage is busy the tap only shows a
                // toast and nothing is written.
                if(!((ActivityExt)fragment.getActivity()).isStorageMounted()){
                    GlobalIns.getInstance().showToast(fragment.getContext(),"Media storage is busy");
                    return;
                }
                // When isRecording() is false a still image is written; otherwise this tap ends the
                // recording in progress.
                if(!fragment.cameraController.isRecording()){
                    // Code 2 is the value MediaTypeCheckListener and MediaQueryCallable use for
                    // images, so the path and file name are those for a picture.
                    var path = fragment.todoTask.getMediaFilePath(2);
                    // The location that createMediaFile returns for this path under "temp" serves
                    // as the parent directory, and a newly generated image file name goes inside
                    // it.
                    var mediaFile = new MediaFile(path,new File(((ActivityExt)fragment.getActivity()).createMediaFile(path,"temp",true), MediaFile.createFileName(2)));
                    mediaFile.playing = true;
                    ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(mediaFile.file).build();
                    CameraController controller = fragment.cameraController;
                    // The main executor makes PhotoSavedCallback run on the UI thread.
                    Executor executor = ContextCompat.getMainExecutor(fragment.getContext());
                    var callback = new PhotoSavedCallback(fragment,mediaFile);
                    controller.takePicture(outputOptions, executor, callback);
                }else{
                    // The flag must be set before close(). Closing ends the recording, and
                    // VideoRecordEventListener keeps the file and opens the video screen only when
                    // it sees stopRequested on the Finalize event.
                    fragment.stopRequested = true;
                    if(fragment.recording !=null){fragment.recording.close();}
                }
                break;
            case 1:
                CameraSelector current = fragment.cameraController.getCameraSelector();
                // Switches only when hasCamera() accepts the other selector; otherwise the lens stays as
                // it is.
                if(current == CameraSelector.DEFAULT_BACK_CAMERA && fragment.cameraController.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) {
                    fragment.cameraController.setCameraSelector(CameraSelector.DEFAULT_FRONT_CAMERA);
                    break;
                }
                // The selector is read again here rather than reusing current. The branch above
                // breaks out after switching, so a back-to-front switch is never undone by this
                // check.
                if(fragment.cameraController.getCameraSelector() == CameraSelector.DEFAULT_FRONT_CAMERA && fragment.cameraController.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)){
                    fragment.cameraController.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA);
                }
                break;
            default:
                int flashMode = fragment.cameraController.getImageCaptureFlashMode();
                // Cycles OFF to ON to AUTO to OFF. Any unrecognized mode falls into the AUTO
                // branch and becomes OFF. The button icon follows each change.
                switch (flashMode){
                    case ImageCapture.FLASH_MODE_AUTO:
                    default:
                        fragment.cameraController.setImageCaptureFlashMode(ImageCapture.FLASH_MODE_OFF);
                        fragment.binding.actions.flashButton.setImageResource(R.drawable.flash_off_icon);
                        break;
                    case ImageCapture.FLASH_MODE_ON:
                        fragment.cameraController.setImageCaptureFlashMode(ImageCapture.FLASH_MODE_AUTO);
                        fragment.binding.actions.flashButton.setImageResource(R.drawable.flash_auto_icon);
                        break;
                    case ImageCapture.FLASH_MODE_OFF:
                        fragment.cameraController.setImageCaptureFlashMode(ImageCapture.FLASH_MODE_ON);
                        fragment.binding.actions.flashButton.setImageResource(R.drawable.flash_on_icon);
                        break;
                }
                Prefs prefs = fragment.prefs;
                // The mode is read back from the controller, so the saved value is what the
                // controller now holds, e.g. OFF after a tap while on AUTO.
                int savedMode = fragment.cameraController.getImageCaptureFlashMode();
                prefs.getEditor().putInt("camFlashMode", savedMode);
                prefs.getEditor().apply();
                break;
        }
    }
}
