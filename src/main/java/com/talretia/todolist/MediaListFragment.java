/*
 * Shows a task's media in a vertical list and lets the user delete all of it from the options
 * menu. onCreate reads the task and view type from the arguments, and onViewCreated builds the
 * adapter and MediaListLayoutManager. onStart then refills that adapter from the task, so the list
 * is rebuilt each time the fragment becomes visible. The layout manager scrolls to the task's
 * saved focus position and releases the postponed enter transition after its first layout. Menu
 * actions change the adapter's list and the task together, so the two stay in step.
 */
package com.talretia.todolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.talretia.todolist.databinding.FragmentMediaListBinding;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.listener.RecyclerViewListener;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.widget.adapter.MediaListAdapter;

import java.io.File;
import java.util.ArrayList;

public class MediaListFragment extends Fragment implements MenuProvider, RecyclerViewListener {
    public FragmentMediaListBinding binding;
    public TodoTask task;
    /**
     * Read from the "pview" argument. The value 2 adds Delete All to the menu, and the value is
     * also handed to the adapter.
     */
    public int viewType;
    public MediaListAdapter adapter;

    /**
     * Task and view type go into the arguments bundle so they survive re-creation of the fragment;
     * the background colour is used only here, to build the shared-element enter transition.
     */
    public static MediaListFragment newInstance(TodoTask task, int background, int viewType) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle args = new Bundle();
        args.putSerializable("todoTask", task);
        args.putInt("pview", viewType);
        fragment.setArguments(args);
        fragment.setSharedElementEnterTransition(Animation.containerTransform(background));
        return fragment;
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menu.setGroupVisible(R.id.rv_item_menu_group, false);
        menu.setGroupVisible(R.id.aboutMenuGroup, false);
        menu.findItem(R.id.action_share_app).setVisible(true);
        menu.findItem(R.id.action_rate_app).setVisible(true);
        // Delete All is shown only when viewType is 2, and it stays in the overflow menu rather
        // than on the action bar.
        if (viewType == 2) {
            menu.findItem(R.id.action_delete_all).setVisible(true).setTitle("Delete All").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {

    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_delete_all) {
            // Every file leaves the task, but only files marked selected go to the recycle bin;
            // onStart marks the task's edit images that way. Attached and recorded images are only
            // removed from the task. The size is read once and the list is cleared after the loop,
            // so indices stay valid while iterating.
            MediaListAdapter adapter = this.adapter;
            ArrayList<MediaFile> mediaFiles = adapter.mediaFiles;
            int size = mediaFiles.size();
            for (int i = 0; i < size; i++) {
                MediaFile file = mediaFiles.get(i);
                adapter.task.removeImage(file);
                if (file.selected) {
                    FileService.moveToRecycleBin(file, adapter.directory);
                }
            }
            mediaFiles.clear();
            adapter.notifyDataSetChanged();
            adapter.checkEmpty();
            return true;
        } else if (menuItem.getItemId() == R.id.action_share_app) {
            GlobalIns.getInstance().shareApp(getContext());
            return true;
        } else if (menuItem.getItemId() == R.id.action_rate_app) {
            // The rating dialog is disabled first, and then the store page is opened.
            AppRater.disableRatingDialog(getContext());
            GlobalIns.getInstance().openPlayStore(getContext());
            return true;
        } else if (menuItem.getItemId() == android.R.id.home) {
            // Up navigation goes through the back dispatcher, so it behaves like a back press,
            // including any registered callbacks.
            if (getActivity().getOnBackPressedDispatcher() != null) {
                getActivity().getOnBackPressedDispatcher().onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onMenuClosed(@NonNull Menu menu) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            task = (TodoTask) getArguments().getSerializable("todoTask");
            viewType = getArguments().getInt("pview");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is built by hand. The root must be a LinearLayout and the RecyclerView must
        // exist; otherwise a NullPointerException names the missing ID.
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);
        LinearLayout root = (LinearLayout) view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.mediaRecyclerView);
        if (recyclerView == null) {
            String resourceName = view.getResources().getResourceName(R.id.mediaRecyclerView);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new FragmentMediaListBinding(root, recyclerView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter used here is created in onViewCreated, which runs before onStart. The list
        // is rebuilt from scratch on each start.
        if (task != null) {
            MediaListAdapter adapter = this.adapter;
            adapter.task = task;
            ArrayList<MediaFile> mediaFiles = adapter.mediaFiles;
            mediaFiles.clear();
            if (adapter.task.getEditImages() != null) {
                // Edit images are stored as comma-separated file names inside the adapter's
                // directory. Empty entries are skipped, files that exist become selected entries,
                // and missing names are removed from the task. For example, "a.jpg,,b.jpg" with
                // only a.jpg on disk gives one entry for a.jpg and calls
                // removeNonexistentImage("b.jpg").
                for (String fileName : adapter.task.getEditImages().split(",")) {
                    if (fileName != null && !fileName.isEmpty()) {
                        File file = new File(adapter.directory, fileName);
                        if (file.exists() && file.isFile()) {
                            MediaFile mediaFile = new MediaFile(fileName, file);
                            mediaFile.selected = true;
                            mediaFiles.add(mediaFile);
                        } else {
                            adapter.task.removeNonexistentImage(fileName);
                        }
                    }
                }
            }
            // Attached and recorded images follow the edit images in that order and are not marked
            // selected here.
            mediaFiles.addAll(adapter.task.getAttachedImages());
            mediaFiles.addAll(adapter.task.getRecordedImages());
            adapter.notifyDataSetChanged();
            adapter.checkEmpty();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The enter transition waits until MediaListLayoutManager reports its first completed
        // layout.
        postponeEnterTransition();
        // Binding the provider to the view lifecycle removes these menu items when the view is
        // destroyed.
        getActivity().addMenuProvider(this, getViewLifecycleOwner());

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(task.getName());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
        }

        RecyclerView recyclerView = binding.recyclerView;
        // Edit-image names are resolved against the directory that createMediaFile returns when
        // its last argument is true, and moveToRecycleBin receives that same directory.
        File directory = ((ActivityExt) getActivity()).createMediaFile(null, null, true);
        FragmentResultRunner callback = new FragmentResultRunner(this, 0);
        MediaListAdapter listAdapter = new MediaListAdapter();
        listAdapter.mediaFiles = new ArrayList<>();
        listAdapter.viewType = viewType;
        listAdapter.directory = directory;
        listAdapter.fragment = this;
        listAdapter.emptyListener = callback;
        // Stable IDs must be set before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        listAdapter.setHasStableIds(true);
        adapter = listAdapter;
        recyclerView.setAdapter(listAdapter);
        binding.recyclerView.setLayoutManager(new MediaListLayoutManager(this));
    }
}
