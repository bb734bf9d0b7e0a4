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

/**
 * Handles three camera buttons picked by mode: 0 captures a still image or stops a recording, 1
 * switches lens, any other value cycles the flash mode.
 */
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
                // Returns before any output file is set up when the activity reports it is not
                // alive.
                if(!((ActivityExt)fragment.getActivity()).isActivityAlive()){
                    GlobalIns.getInstance().showToast(fragment.getContext(),"Media storage is busy");
                    return;
                }
                // When k() is false a still image is written; otherwise this tap ends the
                // recording in progress.
                if(!fragment.cameraController.k()){
                    // Media type 2 is passed to both getMediaFilePath and createFileName; keep the
                    // two equal if the type changes.
                    var path = fragment.todoTask.getMediaFilePath(2);
                    var mediaFile = new MediaFile(path,new File(((ActivityExt)fragment.getActivity()).getMediaDirectory(path,"temp",true), MediaFile.createFileName(2)));
                    mediaFile.playing = true;
                    ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions(mediaFile.file);
                    CameraController controller = fragment.cameraController;
                    Executor executor = ContextCompat.getMainExecutor(fragment.getContext());
                    var callback = new CameraFragment.CameraCallback(fragment,mediaFile);
                    Threads.a();
                    Preconditions.f("Camera not initialized.", controller.j());
                    Threads.a();
                    Preconditions.f("ImageCapture disabled.", (controller.b & 1) != 0);
                    Threads.a();
                    // When G() returns 3 and f() gives no window, this throws before any capture
                    // starts.
                    if (controller.d_2.G() == 3 && (controller.f() == null || controller.f().b == null)) {
                        throw new IllegalStateException("No window set in PreviewView despite setting FLASH_MODE_SCREEN");
                    }
                    // mirror the saved image when the front lens is in use
                    if (controller.a.b() != null) {
                        // Written at most once: after the first write b stays true and later
                        // passes leave a unchanged.
                        ImageCapture.Metadata metadata = outputOptions.b;
                        if (!metadata.b) {
                            metadata.a = controller.a.b().intValue() == 0;
                            metadata.b = true;
                        }
                    }
                    // The callback runs on the main executor, so it may touch the fragment's
                    // views.
                    controller.d_2.I(outputOptions, executor, callback);
                }else{
                    // Set before closing so the finalize event keeps and opens the file instead of
                    // deleting it.
                    fragment.isActive = true;
                    if(fragment.recording !=null){fragment.recording.close();}
                }
                break;
            case 1:
                Threads.a();
                CameraSelector current = fragment.cameraController.a;
                // Switches only when h() accepts the other selector; otherwise the lens stays as
                // it is.
                if(current == CameraSelector.c && fragment.cameraController.h(CameraSelector.b)) {
                    fragment.cameraController.l(CameraSelector.b);
                    // The break keeps the second check from switching straight back.
                    break;
                }
                Threads.a();
                if(fragment.cameraController.a == CameraSelector.b && fragment.cameraController.h(CameraSelector.c)){
                    fragment.cameraController.l(CameraSelector.c);
                }
                break;
            default:
                Threads.a();
                int flashMode = fragment.cameraController.d_2.G();
                // Cycle is off to on to auto to off; any other value resets to off.
                switch (flashMode){
                    case ImageCapture.FLASH_MODE_AUTO:
                    default:
                        fragment.cameraController.m(ImageCapture.FLASH_MODE_OFF);
                        fragment.binding.cameraControls.flashButton.setImageResource(R.drawable.flash_off_icon);
                        break;
                    case ImageCapture.FLASH_MODE_ON:
                        fragment.cameraController.m(ImageCapture.FLASH_MODE_AUTO);
                        fragment.binding.cameraControls.flashButton.setImageResource(R.drawable.flash_auto_icon);
                        break;
                    case ImageCapture.FLASH_MODE_OFF:
                        fragment.cameraController.m(ImageCapture.FLASH_MODE_ON);
                        fragment.binding.cameraControls.flashButton.setImageResource(R.drawable.flash_on_icon);
                        break;
                }
                Prefs prefs = fragment.prefs;
                Threads.a();
                // Reads the mode back from the controller, so the stored value is whatever the
                // controller accepted.
                int savedMode = fragment.cameraController.d_2.G();
                prefs.getEditor().putInt("camFlashMode", savedMode);
                prefs.getEditor().apply();
                break;
        }
    }
}
