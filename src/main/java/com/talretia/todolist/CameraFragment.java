package com.talretia.todolist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.video.Recording;
import androidx.camera.view.CameraController;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.talretia.todolist.databinding.CameraActionsBinding;
import com.talretia.todolist.databinding.FragmentCameraBinding;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.TimeCounter;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.Prefs;

public class CameraFragment extends Fragment implements MenuProvider {
    /**
     * Set in onViewCreated from the host activity; it stays null if the activity has no support
     * action bar.
     */
    public ActionBar actionBar;
    /**
     * Created in onCreateView and read in onStart, so onStart depends on the view having been
     * built first.
     */
    public Prefs prefs;
    /**
     * The same TimeCounter instance held by GlobalIns, so it outlives this fragment; onViewCreated
     * points its textView at this fragment's hint text.
     */
    public TimeCounter timeCounter;
    public FragmentCameraBinding binding;
    /**
     * Replaced on every onStart, so any reference to it is only valid between one onStart and the
     * next onStop.
     */
    public LifecycleCameraController cameraController;
    public TodoTask todoTask;
    /**
     * Closed in onStop if it is not null; the field itself is not cleared there.
     */
    public Recording recording;
    public boolean stopRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.todoTask = (TodoTask) getArguments().getSerializable("todoTask");
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup below stores its id in missingId or missingActionId before searching, so the
        // exception thrown on failure names the view that was not found.
        View root = inflater.inflate(R.layout.fragment_camera, container, false);
        // cameraActions is the nested actions layout; its child buttons are searched inside it,
        // not in the root.
        int missingId = R.id.cameraActions;
        View actionsRoot = ViewBindings.findChildViewById(root, missingId);
        if (actionsRoot != null) {
            int missingActionId = R.id.captureButton;
            ImageButton captureButton = (ImageButton) ViewBindings.findChildViewById(actionsRoot, missingActionId);
            if (captureButton != null) {
                missingActionId = R.id.flashButton;
                ImageButton flashButton = (ImageButton) ViewBindings.findChildViewById(actionsRoot, missingActionId);
                if (flashButton != null) {
                    missingActionId = R.id.switchButton;
                    ImageButton switchButton = (ImageButton) ViewBindings.findChildViewById(actionsRoot, missingActionId);
                    if (switchButton != null) {
                        missingActionId = R.id.modeText;
                        TextView modeText = (TextView) ViewBindings.findChildViewById(actionsRoot, missingActionId);
                        // timerText and actionsBar below may be null; only the four views checked
                        // above are required.
                        if (modeText != null) {
                            // optional views of the actions layout
                            TextView timerText = (TextView) ViewBindings.findChildViewById(actionsRoot, R.id.timerText);
                            LinearLayout actionsBar = (LinearLayout) ViewBindings.findChildViewById(actionsRoot, R.id.actionsBar);
                            LinearLayout actionsLayout = (LinearLayout) actionsRoot;
                            CameraActionsBinding actions = new CameraActionsBinding(captureButton, flashButton,
                                    switchButton, modeText, timerText);
                            missingId = R.id.hintText;
                            TextView hintText = (TextView) ViewBindings.findChildViewById(root, missingId);
                            if (hintText != null) {
                                missingId = R.id.previewView;
                                PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(root, missingId);
                                if (previewView != null) {
                                    RelativeLayout rootLayout = (RelativeLayout) root;
                                    binding = new FragmentCameraBinding(rootLayout, actions, hintText, previewView);
                                    Context context = requireContext();
                                    // Prefs is built only after every required view is found, so a
                                    // failed layout lookup leaves prefs null.
                                    this.prefs = new Prefs(context);

                                    return binding.root;
                                }
                            }
                            // Reached when hintText or previewView is absent; missingId holds
                            // whichever of those two ids was last searched.
                            throw new NullPointerException("Missing required view with ID: "
                                    .concat(root.getResources().getResourceName(missingId)));
                        }
                    }
                }
            }
            // Reached when one of the four required action views is absent; missingActionId names
            // it.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(actionsRoot.getResources().getResourceName(missingActionId)));
        }
        // Reached only when the cameraActions layout itself is absent.
        throw new NullPointerException("Missing required view with ID: "
                .concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public void onStart() {

        // A fresh controller is needed because onStop unbinds the previous one; reusing it would
        // leave it unbound.
        super.onStart();

        // A new controller is built on every onStart, and onStop calls unbind() on it.
        cameraController = new LifecycleCameraController(requireContext());

        // bind the controller to this fragment's lifecycle
        cameraController.bindToLifecycle(this);

        // enable image and video capture (use case flags 1 | 4)
        cameraController.setEnabledUseCases(CameraController.IMAGE_CAPTURE | CameraController.VIDEO_CAPTURE);

        // The back camera is selected on every start, so a camera switch made during a session
        // does not survive a stop and start.
        cameraController.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA);

        // minimize-latency capture mode, recreated only when it differs
        if (cameraController.getImageCaptureMode() != ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY) {
            cameraController.setImageCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
        }

        // The flash mode is restored from the "camFlashMode" preference. If nothing is stored it
        // defaults to FLASH_MODE_AUTO.
        cameraController.setImageCaptureFlashMode(this.prefs.getPreferences().getInt("camFlashMode", ImageCapture.FLASH_MODE_AUTO));

        // Attaching the controller to the preview only after it is configured means the preview
        // starts with these settings.
        binding.previewView.setController(cameraController);

        // The icon follows the mode the controller reports back, not the raw preference. For
        // example, a stored FLASH_MODE_ON picks fmode_on, while any value other than ON or OFF
        // falls to the auto icon.
        switch (cameraController.getImageCaptureFlashMode()) {
            case ImageCapture.FLASH_MODE_ON:
                binding.actions.flashButton.setImageResource(R.drawable.fmode_on);
                break;

            case ImageCapture.FLASH_MODE_OFF:
                binding.actions.flashButton.setImageResource(R.drawable.fmode_off);
                break;

            default:
                binding.actions.flashButton.setImageResource(R.drawable.fmode_auto);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the stop flag so a later session starts with no pending stop request.
        this.stopRequested = false;
        if (this.recording != null) {
            // Closing the active recording ends it when the screen is left mid-recording.
            this.recording.close();
        }

        ((MainActivity)getActivity()).setLoading(false);

        // Releases the camera; onStart will build a new controller if the fragment returns.
        cameraController.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MenuHost menuHost = this.getActivity();
        // Passing the view lifecycle owner removes the menu provider automatically when the view
        // is destroyed.
        menuHost.addMenuProvider(this, getViewLifecycleOwner());


        GlobalIns globalIns = GlobalIns.getInstance();
        TextView hintText = binding.hintText;
        // Created lazily once and then shared, so a recording timer keeps the same Runnable and
        // handler across fragment instances.
        if (globalIns.timeCounter == null) {
            globalIns.timeCounter = new TimeCounter();
        }
        TimeCounter counter = globalIns.timeCounter;
        // Points the shared counter at this fragment's hint text, replacing any view left over
        // from an earlier instance.
        counter.textView = hintText;
        timeCounter = counter;

        this.actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setTitle("Camera");
            this.actionBar.show();
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The int selects the action inside CameraButtonClickListener: 1 is attached to the switch
        // button, 0 to capture and 2 to flash.
        binding.actions.switchButton.setOnClickListener(new CameraButtonClickListener(this, 1));
        binding.actions.captureButton.setOnClickListener(new CameraButtonClickListener(this, 0));
        // A long press on the capture button is handled separately from a tap, by
        // CameraVideoLongClickListener.
        binding.actions.captureButton.setOnLongClickListener(new CameraVideoLongClickListener(this));
        binding.actions.flashButton.setOnClickListener(new CameraButtonClickListener(this, 2));

    }


    /**
     * Toggles the recording UI. For example, active=true shows the square capture icon and hides
     * the flash, switch, mode text and optional timer text. It marks the activity as loading and
     * starts the timer, while false reverses each of these steps.
     */
    public void setRecordingMode(boolean active) {

        binding.actions.captureButton.setImageResource(active ? R.drawable.scan_button_square : R.drawable.scan_button_circle);
        binding.actions.flashButton.setVisibility(active ? View.GONE : View.VISIBLE);
        binding.actions.switchButton.setVisibility(active ? View.GONE : View.VISIBLE);
        binding.actions.modeText.setVisibility(active ? View.GONE : View.VISIBLE);
        View timerText = binding.actions.timerText;
        if (timerText != null) {
            timerText.setVisibility(active ? View.GONE : View.VISIBLE);
        }

        // Guarded because this can run after the fragment has left its activity; onStop clears the
        // loading state separately.
        if (this.getActivity() != null) {
            ((MainActivity)this.getActivity()).setLoading(active);
        }

        TimeCounter counter = this.timeCounter;
        View counterView = counter.textView;
        if (active) {
            if (counterView != null) {
                counterView.setVisibility(View.VISIBLE);
            }
            // The start time is set before posting, so the counter measures elapsed time from this
            // call.
            counter.startMillis = System.currentTimeMillis();
            // The counter is posted as a Runnable with zero delay so it runs on the handler's next
            // turn.
            counter.handler.postDelayed(counter, 0L);
        } else {
            if (counterView != null) {
                counterView.setVisibility(View.GONE);
            }
            // Removing the counter's pending callbacks stops further timer updates; the text view
            // is already hidden above.
            counter.handler.removeCallbacks(counter);
        }

    }

    @Override
    public void onPrepareMenu(Menu menu) {

    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

        // Hides the list and about groups and shows only the share and rate items for this screen.
        menu.setGroupVisible(R.id.menuList, false);
        menu.setGroupVisible(R.id.aboutMenuGroup, false);
        menu.findItem(R.id.share).setVisible(true);
        menu.findItem(R.id.rate).setVisible(true);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {

        // While cameraController.isRecording() is true, every item except home is ignored.
        if (cameraController.isRecording() && menuItem.getItemId() != android.R.id.home) {
            return false;
        }

        if (menuItem.getItemId() == R.id.share) {
            GlobalIns.getInstance().shareApp(getContext());
            return true;
        } else if (menuItem.getItemId() == R.id.rate) {
            // Disables the rating prompt before opening the store page, so the prompt is not shown
            // again later.
            AppRater.disableRatingDialog(getContext());
            GlobalIns.getInstance().openPlayStore(getContext());
            return true;
        } else if (menuItem.getItemId() == android.R.id.home) {
            // Home acts like the back button, popping this fragment through the activity's back
            // dispatcher.
            if (getActivity().getOnBackPressedDispatcher() != null) {
                getActivity().getOnBackPressedDispatcher().onBackPressed();
            }
            return true;
        }

        return false;

    }

    @Override
    public void onMenuClosed(Menu menu) {

    }
}
