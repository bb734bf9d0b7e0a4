/*
 * Lays out the media list vertically. After every layout pass it scrolls to any saved focus
 * position of the task, and after the first pass it also starts the fragment's postponed enter
 * transition.
 */
package com.talretia.todolist;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class MediaListLayoutManager extends LinearLayoutManager {
    public final MediaListFragment fragment;
    public boolean transitionStarted = false;

    public MediaListLayoutManager(MediaListFragment fragment) {
        super(fragment.getContext(), RecyclerView.VERTICAL, false);
        this.fragment = fragment;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The position is cleared after use, so later layouts do not jump back to it.
        if (fragment.task.getRvFocusPosition() != null) {
            fragment.binding.recyclerView.scrollToPosition(fragment.task.getRvFocusPosition());
            fragment.task.setRvFocusPosition(null);
        }
        // Start the shared element transition only after the first layout
        if (!transitionStarted) {
            fragment.startPostponedEnterTransition();
            transitionStarted = true;
        }
    }
}
