/*
 * Shows a task's media one page at a time in a ViewPager2, with menu items to delete the current
 * file or all of them. onViewCreated builds the adapter, transformer and page callback. onStart
 * refills the adapter from the task and restores the saved page, and onStop writes the current
 * page back into the task as its focus position. The postponed enter transition is released only
 * at the end of onStart. onDestroy releases the players held by the page holders.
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
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talretia.todolist.databinding.FragmentMediaSliderBinding;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.widget.adapter.MediaSliderAdapter;
import com.talretia.todolist.widget.transformer.SliderTransformer;
import com.talretia.todolist.widget.viewholder.MediaSliderViewHolder;

import java.io.File;
import java.util.ArrayList;

public class MediaSliderFragment extends Fragment implements MenuProvider {
    public FragmentMediaSliderBinding binding;
    public TodoTask task;
    /**
     * Read from the "pview" argument. Only the value 2 adds the Delete and Delete All items.
     */
    public int viewType;
    public MediaSliderAdapter adapter;

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menu.setGroupVisible(R.id.rv_item_menu_group, false);
        menu.setGroupVisible(R.id.aboutMenuGroup, false);
        menu.findItem(R.id.action_share_app).setVisible(true);
        menu.findItem(R.id.action_rate_app).setVisible(true);
        if (viewType == 2) {
            menu.findItem(R.id.action_delete_attachment).setVisible(true).setTitle("Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.findItem(R.id.action_delete_all).setVisible(true).setTitle("Delete All").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {

    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_delete_attachment) {
            MediaSliderAdapter adapter = this.adapter;
            ViewPager2 viewPager = adapter.viewPager;
            // The page on screen decides which file is deleted. The size check skips the action
            // when the list is empty or shorter than the pager index.
            int currentItem = viewPager.getCurrentItem();
            ArrayList<MediaFile> mediaFiles = adapter.mediaFiles;
            if (mediaFiles.size() > currentItem) {
                MediaFile file = mediaFiles.get(currentItem);
                adapter.task.removeImage(file);
                // The file leaves both the task and the list. It goes to the recycle bin only when
                // marked selected, which onStart does for the task's edit images.
                mediaFiles.remove(currentItem);
                if (file.selected) {
                    FileService.moveToRecycleBin(file, adapter.directory);
                }
                adapter.notifyDataSetChanged();
                // After a delete the pager keeps the same index, which now shows the following
                // file, unless the last file was removed. With 3 files and page 2 deleted, 2
                // equals the new size, so the pager moves to page 1. No page is set once the list
                // is empty.
                if (mediaFiles.size() > 0) {
                    if (currentItem >= mediaFiles.size()) {
                        viewPager.setCurrentItem(mediaFiles.size() - 1, true);
                    } else {
                        viewPager.setCurrentItem(currentItem, true);
                    }
                }
                adapter.checkEmpty();
                return false;
            }
        } else if (menuItem.getItemId() == R.id.action_delete_all) {
            MediaSliderAdapter adapter = this.adapter;
            ArrayList<MediaFile> mediaFiles = adapter.mediaFiles;
            // Every file leaves the task, only selected ones are recycled, and the list is cleared
            // after the loop so indices stay valid.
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
            return false;
        } else if (menuItem.getItemId() == R.id.action_share_app) {
            GlobalIns.getInstance().shareApp(getContext());
            return true;
        } else if (menuItem.getItemId() == R.id.action_rate_app) {
            AppRater.disableRatingDialog(getContext());
            GlobalIns.getInstance().openPlayStore(getContext());
            return true;
        } else if (menuItem.getItemId() == android.R.id.home) {
            // Up navigation goes through the back dispatcher, so it behaves like a back press.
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
        View view = inflater.inflate(R.layout.fragment_media_slider, container, false);
        ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.pager);
        if (pager == null) {
            String resourceName = view.getResources().getResourceName(R.id.pager);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout root = (LinearLayout) view;
        binding = new FragmentMediaSliderBinding(root, pager);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The task must come from the arguments, because it is used directly here and in
        // onViewCreated. The adapter is created in onViewCreated, which runs before onStart.
        MediaSliderAdapter adapter = this.adapter;
        adapter.task = task;
        ArrayList<MediaFile> mediaFiles = adapter.mediaFiles;
        mediaFiles.clear();
        if (adapter.task.getEditImages() != null) {
            // Edit images are comma-separated file names inside the adapter's directory. Empty
            // entries are skipped, existing files become selected entries, and missing names are
            // removed from the task. So "a.jpg,b.jpg" with b.jpg gone yields a single page, for
            // a.jpg.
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
        // The saved page is applied without smooth scrolling and then cleared, so it is used only
        // once. The transition starts only after the page is in place.
        if (task.getRvFocusPosition() != null) {
            binding.pager.setCurrentItem(task.getRvFocusPosition(), false);
        }
        task.setRvFocusPosition(null);
        startPostponedEnterTransition();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved so that the next onStart reopens the pager on the same page.
        task.setRvFocusPosition(binding.pager.getCurrentItem());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Held until the end of onStart, when the pager has its data and its page.
        postponeEnterTransition();
        getActivity().addMenuProvider(this, getViewLifecycleOwner());

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(task.getName());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
        }

        ViewPager2 pager = binding.pager;
        // Edit-image names resolve against this directory, and deleted files are recycled from it.
        File directory = ((MainActivity) getActivity()).createMediaFile(null, null, true);
        FragmentResultRunner callback = new FragmentResultRunner(this, 1);
        MediaSliderAdapter sliderAdapter = new MediaSliderAdapter();
        sliderAdapter.mediaFiles = new ArrayList<>();
        sliderAdapter.directory = directory;
        sliderAdapter.task = task;
        sliderAdapter.viewPager = binding.pager;
        sliderAdapter.emptyListener = callback;
        // Stable IDs are set before setAdapter, because RecyclerView refuses the change once an
        // observer is registered.
        sliderAdapter.setHasStableIds(true);
        adapter = sliderAdapter;
        pager.setAdapter(sliderAdapter);
        // Keeps up to three pages on each side of the current one bound, so neighbouring pages
        // stay in the view tree where the page callback looks them up by tag.
        binding.pager.setOffscreenPageLimit(3);
        binding.pager.setPageTransformer(new SliderTransformer());
        binding.pager.registerOnPageChangeCallback(new MediaSliderPageCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is detached first. The loop below then walks the views still attached to the
        // adapter's recyclerView, stops and releases each holder's player, clears the holder's
        // reference and unbinds the PlayerView so it no longer points at a released player.
        binding.pager.setAdapter(null);
        // Release the players still held by the visible pages
        if (adapter.recyclerView != null) {
            for (int i = 0; i < adapter.recyclerView.getChildCount(); i++) {
                RecyclerView recyclerView = adapter.recyclerView;
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (holder instanceof MediaSliderViewHolder) {
                    MediaSliderViewHolder sliderHolder = (MediaSliderViewHolder) holder;
                    Player player = sliderHolder.player;
                    if (player != null) {
                        player.stop();
                        sliderHolder.player.release();
                        sliderHolder.player = null;
                        sliderHolder.sliderItemBinding.playerView.setPlayer(null);
                    }
                }
            }
        }
    }
}
