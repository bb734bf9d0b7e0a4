package com.talretia.todolist;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical, non-reversed layout manager. On a completed layout it starts the fragment's postponed
 * enter transition if transitionPending is set.
 */
class TodoTaskLayoutManager extends LinearLayoutManager {
    public boolean transitionStarted = false;
    public final TodoTaskFragment fragment;

    public TodoTaskLayoutManager(final TodoTaskFragment fragment) {
        super(fragment.requireContext(), RecyclerView.VERTICAL, false);
        this.fragment = fragment;
    }

    @Override
    public void onLayoutCompleted(final RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Fires at most once per layout manager instance, even when transitionPending is set again
        // later.
        if (!this.transitionStarted && this.fragment.transitionPending) {
            this.fragment.startPostponedEnterTransition();
            this.transitionStarted = true;
            this.fragment.transitionPending = false;
        }
    }
}
