/*
 * Click handling for a task's media items, where the mode picks the action. Mode 0 removes the
 * item at the position held in the view's tag from the task and from the adapter list, and moves
 * the file to the recycle bin if it is marked selected. Any other mode records the position on the
 * task and opens MediaSliderFragment with a shared-element transition from the clicked view. The
 * view's tag must hold the item's Integer position when a click arrives.
 */
package com.talretia.todolist.widget.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talretia.todolist.MediaListFragment;
import com.talretia.todolist.MediaSliderFragment;
import com.talretia.todolist.R;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.service.FileService;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Click handler for media list items: removes a file or opens the media slider.
 */
public final class MediaListClickListener implements View.OnClickListener {

    public final MediaListAdapter adapter;
    public final int mode;

    public MediaListClickListener(MediaListAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ArrayList<MediaFile> mediaFiles = adapter.mediaFiles;
                // The tag holds the item's position in the adapter list.
                MediaFile mediaFile = mediaFiles.get((Integer) view.getTag());
                adapter.task.removeImage(mediaFile);
                // The cast to int makes this ArrayList.remove(int index); a boxed Integer would
                // call remove(Object), which finds no matching MediaFile and removes nothing.
                mediaFiles.remove((int) (Integer) view.getTag());
                if (mediaFile.selected) {
                    FileService.moveToRecycleBin(mediaFile, adapter.directory);
                }
                // Views are refreshed only after the file is gone from both the task and the list,
                // and checkEmpty runs last so it sees the shortened list.
                adapter.notifyDataSetChanged();
                adapter.checkEmpty();
                break;
            default:
                TodoTask task = adapter.task;
                Integer position = (Integer) view.getTag();
                Objects.requireNonNull(position);
                // The position is stored on the task, which is passed to the slider below.
                task.setRvFocusPosition(position);
                // Until the slider is opened the tag holds the task rather than the position, and
                // the task is read back from it; the position goes back for the next click.
                view.setTag(adapter.task);
                MediaListFragment listFragment = adapter.fragment;
                ActivityExt activity = (ActivityExt) listFragment.getActivity();
                int viewType = listFragment.viewType;
                TodoTask todoTask = (TodoTask) view.getTag();
                int themeColor = ((ActivityExt) listFragment.getActivity()).getThemeColor(android.R.attr.windowBackground);
                Fragment fragment = new MediaSliderFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("todoTask", todoTask);
                bundle.putInt("pview", viewType);
                fragment.setArguments(bundle);
                // The enter transition is a container transform in the theme's window background
                // color; the clicked view is the shared element, matched by the viewpager
                // transition name.
                fragment.setSharedElementEnterTransition(Animation.containerTransform(themeColor));
                activity.replaceFragmentWithTransition(listFragment, fragment, view,
                    listFragment.requireContext().getResources().getString(R.string.viewpager_transition_name));
                view.setTag(position);
                break;
        }
    }
}
