package com.talretia.todolist;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.talretia.todolist.databinding.FragmentCamPhotoBinding;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.listener.ActivityListener;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.widget.ui.zoomage.Zoomage;

public class CamPhotoFragment extends Fragment implements MenuProvider, ActivityListener {

    public FragmentCamPhotoBinding binding;

    public TodoTask todoTask;
    /**
     * Once set, onStop no longer deletes the photo file.
     */
    public boolean photoAttached;

    /**
     * Set by isListening so that the next onStop deletes an unattached photo even if the activity
     * is not finishing.
     */
    public boolean discardOnStop;

    public CamPhotoFragment() {
        setEnterTransition(Animation.enterAnimation());
        setExitTransition(Animation.exitAnimation());
    }

    @Override
    public void onPrepareMenu(Menu menu) {

    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menu.setGroupVisible(R.id.aboutMenuGroup, false);
        menu.findItem(R.id.menuAttach).setVisible(true);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == R.id.menuAttach){
            // The current image moves into the recorded list, and the current slot is cleared
            // before going back. With photoAttached set, onStop then leaves the file alone.
            todoTask.addRecordedImage(todoTask.getCurrImage());
            todoTask.setCurrImage(null);
            GlobalIns.getInstance().showToast(getContext(),"Photo Attached");
            photoAttached = true;
            getActivity().getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if(item.getItemId() == R.id.menuShare){
            GlobalIns.getInstance().shareApp(getContext());
            return true;
        } else if(item.getItemId() == R.id.menuRate){
            AppRater.disableRatingDialog(getContext());
            GlobalIns.getInstance().openPlayStore(getContext());
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            if(getActivity().getOnBackPressedDispatcher() != null)
                getActivity().getOnBackPressedDispatcher().onBackPressed();

            return true;
        }
        return false;
    }

    @Override
    public void onMenuClosed(@NonNull Menu menu) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            todoTask = (TodoTask) getArguments().getSerializable("todoTask");
        }
        // The one instance is reused for every photo, so each starts unattached and undiscarded.
        photoAttached = false;
        discardOnStop = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cam_photo, container, false);
        Zoomage photoView = (Zoomage) ViewBindings.findChildViewById(view, R.id.camPhotoView);
        if (photoView == null) {
            String resourceName = view.getResources().getResourceName(R.id.camPhotoView);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        FrameLayout root = (FrameLayout) view;
        binding = new FragmentCamPhotoBinding(root, photoView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ActivityExt) getActivity()).setActivityListener(this);

        // The photo is shown only when both the task and its current image exist; otherwise the
        // view stays empty.
        if (todoTask != null) {
            if (todoTask.getCurrImage() != null) {
                binding.photoView.setImageURI(Uri.fromFile(todoTask.getCurrImage().file));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ActivityExt) getActivity()).setActivityListener(null);

        if(!photoAttached && (discardOnStop || getActivity().isFinishing())){
            FileService.deleteRecursively(todoTask.getCurrImage().file);
            todoTask.setCurrImage(null);
            // Reset so that a later stop of this instance deletes only if a discard is requested
            // again.
            discardOnStop = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().addMenuProvider(this, getViewLifecycleOwner());
    }

    @Override
    public boolean isListening() {
        // Marks the unattached photo for deletion, then pops the back stack, which later stops
        // this fragment. Always returns true.
        discardOnStop = true;
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }


}
