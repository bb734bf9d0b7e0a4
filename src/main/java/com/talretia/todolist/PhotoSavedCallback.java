package com.talretia.todolist;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.fragment.app.FragmentTransaction;

import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.GlobalIns;

/**
 * Result callback for saving one captured image into mediaFile.
 */
class PhotoSavedCallback implements ImageCapture.OnImageSavedCallback {
	/**
	 * The capture's output file; it is removed if saving fails and attached to the task if saving
	 * succeeds.
	 */
	public final MediaFile mediaFile;
	public final CameraFragment fragment;

	public PhotoSavedCallback(CameraFragment fragment, MediaFile mediaFile) {
		
		super();
		this.fragment = fragment;
		this.mediaFile = mediaFile;
	}

	@Override
	public void onCaptureStarted() {

	}

	@Override
	public void onCaptureProcessProgressed(int progress) {

	}

	@Override
	public void onPostviewBitmapAvailable(Bitmap bitmap) {

	}

	@Override
	public void onError(ImageCaptureException error) {
		// Removing the file keeps a partly written or empty image from being left behind.
		FileService.deleteRecursively(this.mediaFile.file);

		GlobalIns.getInstance().showToast(this.fragment.getContext(), "Error...");
	}

	@Override
	public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {

		this.fragment.todoTask.setCurrImage(this.mediaFile);
		TodoTask todoTask = this.fragment.todoTask;
		FragmentTransaction transaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
		GlobalIns globalIns = GlobalIns.getInstance();
		// The photo fragment is created once and kept in GlobalIns, so later captures reuse the
		// same instance with new arguments.
		if (globalIns.camPhotoFragment == null) {
			globalIns.camPhotoFragment = new CamPhotoFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("todoTask", todoTask);
		globalIns.camPhotoFragment.setArguments(bundle);
		transaction.replace(R.id.container, globalIns.camPhotoFragment);
		// Adding to the back stack lets back return from the photo view to the camera.
		transaction.addToBackStack("todobackstack");
		transaction.commit();
	}
}
