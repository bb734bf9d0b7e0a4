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
import androidx.media3.common.BasePlayer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBindings;

import com.google.common.collect.ImmutableList;
import com.talretia.todolist.databinding.FragmentCamVideoBinding;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.listener.ActivityListener;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;

/**
 * Plays back the task's current video and lets the user attach it. The player is built in
 * onViewCreated, stopped in onStop and released in onDestroyView.
 */
public class CamVideoFragment extends Fragment implements MenuProvider, ActivityListener {

    public FragmentCamVideoBinding binding;

    /**
     * onStart uses this without a null check, so it depends on onViewCreated having already built
     * the player.
     */
    public ExoPlayer player;

    public TodoTask todoTask;
    /**
     * Once set, onStop no longer deletes the video file.
     */
    public boolean videoAttached;

    /**
     * Set by isListening so that the next onStop deletes an unattached video even if the activity
     * is not finishing.
     */
    public boolean discardOnStop;

    public CamVideoFragment() {
        setEnterTransition(Animation.enterAnimation());
        setExitTransition(Animation.exitAnimation());
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {

    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menu.setGroupVisible(R.id.aboutMenuGroup, false);
        menu.findItem(R.id.menuAttach).setVisible(true);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == R.id.menuAttach){
            // Videos share the task's recorded-image list and current-image slot with photos.
            // Clearing currImage here, together with videoAttached, keeps the file on stop.
            todoTask.addRecordedImage(todoTask.getCurrImage());
            todoTask.setCurrImage(null);
            GlobalIns.getInstance().showToast(getContext(),"Video Attached");
            videoAttached = true;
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
        // The one instance is reused for every recording, so each starts unattached and undiscarded.
        videoAttached = false;
        discardOnStop = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cam_video, container, false);
        PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(view, R.id.camPlayerView);
        if (playerView == null) {
            String resourceName = view.getResources().getResourceName(R.id.camPlayerView);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        FrameLayout root = (FrameLayout) view;
        binding = new FragmentCamVideoBinding(root, playerView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ActivityExt) getActivity()).setActivityListener(this);

        if (todoTask != null) {
            if (todoTask.getCurrImage() != null) {
                // Builds a one-item playlist from the current file. setMediaItems replaces
                // whatever an earlier start had queued.
                MediaItem.Builder itemBuilder = new MediaItem.Builder();
                itemBuilder.setUri(Uri.fromFile(todoTask.getCurrImage().file));
                MediaItem mediaItem = itemBuilder.build();
                player.setMediaItems(ImmutableList.of(mediaItem));
                // prepare begins loading the media. The seek to item 0 at 0 ms restarts from the
                // beginning. Because playWhenReady is false, the player then waits paused.
                player.prepare();
                ((BasePlayer) player).seekTo(0, 0L);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ActivityExt) getActivity()).setActivityListener(null);

        if (player != null) {
            // Playback stops here; the player is released with its view, since a released player
            // cannot be used again by the next onStart.
            player.stop();
        }

        // The file is deleted only when it was not attached and either a discard was requested or
        // the activity is finishing. currImage is then cleared.
        if(!videoAttached && (discardOnStop || getActivity().isFinishing())){
            FileService.deleteRecursively(todoTask.getCurrImage().file);
            todoTask.setCurrImage(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().addMenuProvider(this, getViewLifecycleOwner());

        // A new player is built each time the view is created, matching the release in
        // onDestroyView.
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(requireContext());
        DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
        DefaultLoadControl loadControl = loadControlBuilder.build();
        // The load control may only be set before the player is built
        playerBuilder.setLoadControl(loadControl);
        player = playerBuilder.build();
        // Prepared media does not start playing on its own.
        player.setPlayWhenReady(false);

        binding.playerView.setPlayer(player);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the field still refers to the released player until the next
        // onViewCreated replaces it.
        player.release();
    }

    @Override
    public boolean isListening() {
        // Marks the unattached video for deletion, then pops the back stack, which later stops
        // this fragment. Always returns true.
        discardOnStop = true;
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }
}
