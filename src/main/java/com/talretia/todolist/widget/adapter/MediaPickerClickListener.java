/*
 * Click handling for media items, with the mode telling what the target is. Mode 0 treats it as
 * GridMediaAdapter and opens a MediaListFragment for the task from the clicked grid item. Modes 1
 * and 2 forward the click to the image of a grid or list view holder, so that view's own listener
 * runs. Any other mode toggles a file in MediaPickerAdapter's selection. For modes 0 and the
 * default, the view's tag must hold the item's Integer position.
 */
package com.talretia.todolist.widget.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.talretia.todolist.MediaListFragment;
import com.talretia.todolist.R;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.widget.viewholder.MediaGridViewHolder;
import com.talretia.todolist.widget.viewholder.MediaListViewHolder;

import java.util.AbstractMap;
import java.util.Objects;

/**
 * Click handler for media items; the mode tells which adapter or view holder the target is.
 */
public final class MediaPickerClickListener implements View.OnClickListener {

    public final Object target;
    public final int mode;

    public MediaPickerClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                GridMediaAdapter gridMediaAdapter = (GridMediaAdapter) target;
                TodoTask task = gridMediaAdapter.task;
                Integer position = (Integer) view.getTag();
                Objects.requireNonNull(position);
                // Records the clicked position on the task before the task is handed to the new
                // fragment.
                task.setRvFocusPosition(position);
                // From here on the tag holds the task, not the position; newInstance reads the
                // task back from it.
                view.setTag(gridMediaAdapter.task);
                Fragment fragment = MediaListFragment.newInstance(
                        (TodoTask) view.getTag(), ((ActivityExt) gridMediaAdapter.saveFragment.getActivity())
                                .getThemeColor(android.R.attr.windowBackground), 2);
                ((ActivityExt) gridMediaAdapter.saveFragment.getActivity())
                        .replaceFragmentWithTransition(gridMediaAdapter.saveFragment, fragment, view,
                                gridMediaAdapter.saveFragment.requireContext().getString(R.string.image_transition));
                break;
            case 1:
                ((MediaGridViewHolder) target).gridItemBinding.gridImage.performClick();
                break;
            case 2:
                ((MediaListViewHolder) target).listItemBinding.thumbnail.performClick();
                break;
            default:
                // Toggles the selection; new files are only selected while under the adapter's limit
                MediaPickerAdapter mediaPickerAdapter = (MediaPickerAdapter) target;
                AbstractMap<Long, MediaFile> selectedFiles = mediaPickerAdapter.selectedFiles;
                MediaFile mediaFile = mediaPickerAdapter.mediaFiles.get((Integer) view.getTag());
                // A file already marked uploaded is deselected, even when the selection is at its
                // limit.
                if (mediaFile.uploaded) {
                    mediaFile.uploaded = false;
                    // The long cast boxes the key as a Long, matching the map's key type; an
                    // Integer key would never equal a stored Long.
                    selectedFiles.remove((long) mediaFile.pathHash);
                } else if (selectedFiles.size() < mediaPickerAdapter.maxSelection &&
                        (mediaPickerAdapter.saveFragment != null)) {
                    Objects.requireNonNull((Integer) view.getTag());
                    // Only a path that is a regular file becomes selected; a missing file stays
                    // unselected.
                    if (mediaFile.file.isFile()) {
                        mediaFile.uploaded = true;
                    }
                    if (mediaFile.uploaded) {
                        selectedFiles.put((long) mediaFile.pathHash, mediaFile);
                    }
                }
                // The item is redrawn on every click, including clicks that changed nothing.
                mediaPickerAdapter.notifyItemChanged((Integer) view.getTag());
                break;
        }
    }
}
