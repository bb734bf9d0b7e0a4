/*
 * Stand-in for camera-view's LifecycleCameraController on a host without a camera device
 * (Robolectric), where CameraX can't open a camera or take a frame. It keeps the served
 * CameraController for the settings (use cases, lens, capture and flash mode) and stands in only
 * for what needs the device: the lenses come from the host's CameraManager, a photo is a grey
 * JPEG frame written to the output file, and a video is a stand-in Recording.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.video.AudioConfig;
import androidx.core.util.Consumer;
import androidx.core.util.Preconditions;
import androidx.lifecycle.LifecycleOwner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class LifecycleCameraController extends CameraController {
    private final Context mContext;
    private LifecycleOwner mLifecycleOwner;
    private Recording mRecording;

    public LifecycleCameraController(Context context) {
        super(context, Futures.immediateFailedFuture(new IllegalStateException("No camera service on this host")));
        mContext = context;
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        Threads.checkMainThread();
        // Only the owner is stored; unlike the library, nothing is bound to the lifecycle and no
        // camera starts, so checkCamera treats a stored owner plus a matching lens as an open
        // camera.
        mLifecycleOwner = lifecycleOwner;
    }

    public void unbind() {
        Threads.checkMainThread();
        mLifecycleOwner = null;
    }

    @Override
    Camera startCamera() {
        // There is no camera for CameraX to bind here.
        return null;
    }

    @Override
    public boolean hasCamera(CameraSelector cameraSelector) {
        Threads.checkMainThread();
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Integer lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing.equals(cameraSelector.getLensFacing())) {
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            return false;
        }
        return false;
    }

    private void checkCamera() {
        Preconditions.checkState(mLifecycleOwner != null && hasCamera(getCameraSelector()), "Camera not initialized.");
    }

    @Override
    public void takePicture(ImageCapture.OutputFileOptions outputFileOptions, Executor executor,
            ImageCapture.OnImageSavedCallback imageSavedCallback) {
        Threads.checkMainThread();
        checkCamera();
        Preconditions.checkState(isImageCaptureEnabled(), "ImageCapture disabled.");
        // The saved image is always this 640 by 480 grey frame, whatever the lens or capture
        // settings, where the library saves what the camera captured.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(outputFileOptions.getFile())) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            executor.execute(() -> imageSavedCallback.onError(
                    new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e)));
            return;
        }
        executor.execute(() -> imageSavedCallback.onImageSaved(
                new ImageCapture.OutputFileResults(Uri.fromFile(outputFileOptions.getFile()))));
    }

    @Override
    public Recording startRecording(FileOutputOptions outputOptions, AudioConfig audioConfig, Executor executor,
            Consumer<VideoRecordEvent> listener) {
        Threads.checkMainThread();
        checkCamera();
        Preconditions.checkState(isVideoCaptureEnabled(), "VideoCapture disabled.");
        Preconditions.checkState(!isRecording(), "Recording video. Only one recording can be active at a time.");
        mRecording = new Recording(outputOptions, executor, listener);
        return mRecording;
    }

    @Override
    public boolean isRecording() {
        Threads.checkMainThread();
        return mRecording != null && !mRecording.isClosed();
    }
}
