package com.talretia.todolist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talretia.todolist.databinding.FragmentTodoTaskBinding;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.listener.ActivityListener;
import com.talretia.todolist.listener.QuickTaskAndListSelectorListener;
import com.talretia.todolist.listener.RecyclerViewListener;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.statesaving.TodoTaskViewModel;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.Injection;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.widget.adapter.TodoTaskAdapter;
import com.talretia.todolist.widget.adapter.TodoTaskDeleteConfirmListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

public class TodoTaskFragment extends Fragment implements MenuProvider, RecyclerViewListener, SearchView.OnQueryTextListener, ActivityListener, QuickTaskAndListSelectorListener {

    public FragmentTodoTaskBinding binding;
    public TodoTaskViewModel viewModel;
    public TodoTaskAdapter adapter;
    public Prefs prefs;
    public MenuItem searchMenuItem;
    public SearchView searchView;
    public boolean transitionPending = false;

    public TodoTaskFragment() {
        setEnterTransition(Animation.enterAnimation());
        setExitTransition(Animation.exitAnimation());
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.select_all) {
            adapter.selectAll(true);
            return true;
        }
        if (item.getItemId() == R.id.deselect_all) {
            adapter.selectAll(false);
            return true;
        }
        if (item.getItemId() == R.id.share) {
            GlobalIns globalIns = GlobalIns.getInstance();
            Context context = adapter.context;
            StringBuilder builder = new StringBuilder();
            builder.append(adapter.todoList.getName());
            builder.append(":\n");
            // Unlike the list fragment, the text has a single header: the current list's name. For
            // example, list Home with selected task Dust gives "Home:\n -Dust\n". Tasks follow the
            // selection map's order and are copied into a list before iteration.
            ArrayList<TodoTask> tasks = new ArrayList<>((Collection<TodoTask>) adapter.selected.values());
            for (TodoTask task : tasks) {
                builder.append(" -");
                builder.append(task.getName());
                builder.append("\n");
            }
            globalIns.shareText(context, builder.append(GlobalIns.getShareFooter(context, false).toString()).toString());
            return true;
        }
        if (item.getItemId() == R.id.delete) {
            // Deletion here needs no result callback. A missing "confirmOnDelete" preference still
            // means the user is asked first.
            if (adapter.prefs.getPreferences().getBoolean("confirmOnDelete", true)) {
                new MaterialAlertDialogBuilder(adapter.context).setTitle("Remove Selected Tasks")
                        .setPositiveButton("OK", new TodoTaskDeleteConfirmListener(adapter))
                        .setNegativeButton("CANCEL", null).show();
                return true;
            }
            adapter.deleteSelected();
            return true;
        }
        if (item.getItemId() == R.id.share_app) {
            GlobalIns.getInstance().shareApp(this.getContext());
            return true;
        }
        if (item.getItemId() == R.id.rate_app) {
            AppRater.disableRatingDialog(this.getContext());
            GlobalIns.getInstance().openPlayStore(this.getContext());
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            adapter.clearSelection();
            return true;
        }

        return false;
    }

    @Override
    public void onListSelected(TodoList todoList) {
        // A null selection is ignored, so neither the stored id nor the shown tasks change.
        if (todoList == null) {
            return;
        }
        // Stores the chosen list's id under "selectedListId", then reloads that list's tasks while
        // keeping the current search text.
        prefs.getEditor().putInt("selectedListId", todoList.getTodoListId());
        prefs.getEditor().apply();
        adapter.loadTasks(todoList, getSearchQuery(), null);
    }

    @Override
    public void onListEdited(TodoList todoList) {
        SystemBarsInsetsListener stateListener = new SystemBarsInsetsListener();
        // Same reload as a selection, but a SystemBarsInsetsListener is passed as the third
        // argument and the selected id is not stored again.
        adapter.loadTasks(todoList, getSearchQuery(), stateListener);
    }

    @Override
    public void onQuickTaskEntered(String input) {
        // Null or empty input adds nothing.
        if (input == null || input.isEmpty()) {
            return;
        }
        // The task id is a random UUID with its dashes removed, which leaves 32 hex characters.
        // The task joins whichever list the selector currently reports, fetched with argument
        // true.
        TodoTask todoTask = new TodoTask(input, UUID.randomUUID().toString().replace("-", ""), ((ActivityExt) getActivity()).getListSelectorSpinner().getAdapter().getSelectedList(true).getTodoListId());
        // Mode 2 tells the runner the result comes from a quick task save.
        adapter.service.saveTask(todoTask, todoTask.getName(), new FragmentResultRunner(this, 2));
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (!searchView.isIconified() && searchMenuItem.isVisible()) {
            // Search reloads the tasks of the list the selector currently reports, fetched with
            // argument false, using the new text.
            adapter.loadTasks(((ActivityExt) getActivity()).getListSelectorSpinner().getAdapter().getSelectedList(false), newText, null);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Searching already follows every keystroke; the SearchView handles the submit itself.
        return false;
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {
        updateMenuVisibility(menu);
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menu.findItem(R.id.delete).setVisible(adapter.selected.size() > 0);
        menu.findItem(R.id.share).setVisible(adapter.selected.size() > 0);

        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();

        searchMenuItem.setVisible(adapter.selected.size() <= 0);
        searchView.setOnQueryTextListener(this);
    }

    public void updateMenuVisibility(@NonNull Menu menu) {
        // Unlike the list fragment there is no extra entry: all tasks count as selected only when
        // both sizes match and are non-zero. With 3 tasks and 3 selected, deselect all shows. With
        // no tasks, select all shows.
        boolean equal = adapter.tasks.size() > 0 && adapter.tasks.size() == adapter.selected.size();
        menu.findItem(R.id.select_all).setVisible(!equal);
        menu.findItem(R.id.deselect_all).setVisible(equal);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(TodoTaskViewModel.class);
        prefs = new Prefs(this.requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same manual binding as the list fragment, but with five required views and a
        // LinearLayout root.
        View view = inflater.inflate(R.layout.fragment_todo_task, container, false);
        // id tracks the view being looked up, for the error message if it is missing
        int id = R.id.addTaskButton;
        FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.addTaskButton);
        if (addButton != null) {
            id = R.id.taskEmptyText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.taskEmptyText);
            if (textView != null) {
                id = R.id.noTasksView;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.noTasksView);
                if (imageView != null) {
                    id = R.id.taskListFrame;
                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.taskListFrame);
                    if (frameLayout != null) {
                        id = R.id.taskRecyclerView;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.taskRecyclerView);
                        if (recyclerView != null) {
                            LinearLayout root = (LinearLayout) view;
                            binding = new FragmentTodoTaskBinding(root, addButton, textView, imageView, frameLayout,
                                    recyclerView);
                            return root;
                        }
                    }
                }
            }
        }
        // The message names the first missing view, from the id tracked above.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The up arrow uses ic_back while this fragment is started, and onStop restores
            // ic_back_up.
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(requireContext(), R.drawable.ic_back));
        }
        MainActivity activity = (MainActivity) requireActivity();
        // Choosing the enter transition and then setting progress to 1 puts the motion layout
        // straight into that transition's end state, without animating.
        activity.binding.motionLayout.setTransition(R.id.enter);
        activity.binding.motionLayout.setProgress(1.0f);
        ((ActivityExt) getActivity()).setActivityListener(this);
        // The action bar is updated before the list selector is reloaded.
        adapter.updateActionBar();
        ((ActivityExt) getActivity()).reloadListSelector();
    }

    @Override
    public void onStop() {
        super.onStop();

        MainActivity activity = (MainActivity) requireActivity();
        // Moves the motion layout to the end of the neutral transition, undoing the state set in
        // onStart.
        activity.binding.motionLayout.setTransition(R.id.neutral);
        activity.binding.motionLayout.setProgress(1.0f);
        if (searchView != null && searchMenuItem != null) {
            searchView.clearFocus();
            searchView.setIconified(true);
            searchMenuItem.collapseActionView();
        }
        // Both the task service and the list selector's service drop their pending disposables,
        // since the selector's work was started from onStart here.
        adapter.service.disposables.clear();
        ((ActivityExt) getActivity()).getListSelectorSpinner().getAdapter().service.disposables.clear();
        ((ActivityExt) getActivity()).setActivityListener(null);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(requireContext(), R.drawable.ic_back_up));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postponeEnterTransition();

        this.getActivity().addMenuProvider(this, this.getViewLifecycleOwner());

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            // The title and up arrow are hidden when the view is created. Only the up indicator
            // drawable is set here.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(requireContext(), R.drawable.ic_back));
        }

        Context context = getContext();
        final HashMap selections = viewModel.todoTasks;

        this.adapter = new TodoTaskAdapter();
        this.adapter.tasks = new ArrayList<>();
        this.adapter.prefs = null;
        this.adapter.context = context;
        // The calendar starts at the current time with seconds and milliseconds zeroed, so times
        // taken from it fall on whole minutes.
        this.adapter.calendar = Calendar.getInstance();
        this.adapter.fragment = this;
        this.adapter.calendar.set(Calendar.SECOND, 0);
        this.adapter.calendar.set(Calendar.MILLISECOND, 0);
        ((ActivityExt) context).createMediaFile(null, null, true);
        // The selection map is shared with the ViewModel, so selected tasks outlive configuration
        // changes.
        this.adapter.selected = selections;
        this.adapter.inflater = LayoutInflater.from(context);
        this.adapter.service = Injection.provideTaskService(context);
        this.adapter.setHasStableIds(true);
        this.adapter.prefs = new Prefs(context);

        binding.recyclerView.setAdapter(adapter);
        // The custom layout manager is what starts the enter transition postponed above, once a
        // layout completes while transitionPending is set.
        binding.recyclerView.setLayoutManager(new TodoTaskLayoutManager(this));

        // Mode 2 on the click listener selects the add-task action.
        binding.addButton.setOnClickListener(new AddActionClickListener(this, 2));
    }

    public void showTaskOptions(View view) {
        int background = ContextCompat.getColor(requireContext(), R.color.pink_300);
        TodoTask task = (TodoTask) view.getTag();
        // Tapping the image count opens the task's media list in mode 1, and any other view opens
        // the task editor. Both replace this fragment with a shared-element transition from the
        // tapped view and a pink_300 background.
        if (view.getId() == R.id.imageCountText) {
            ((ActivityExt) getActivity()).replaceFragmentWithTransition(this, MediaListFragment.newInstance(task, background, 1), view, requireContext().getResources().getString(R.string.edit_task_transition_name));
        } else {
            ((ActivityExt) getActivity()).replaceFragmentWithTransition(this, TaskSaveFragment.newInstance(task, background), view, requireContext().getResources().getString(R.string.transition_edit_task));
        }
    }

    public String getSearchQuery() {
        // Gives "" when there is no search view yet or its query is null, so callers can always
        // pass the result to loadTasks.
        return searchView != null && searchView.getQuery() != null ? searchView.getQuery().toString() : "";
    }

    @Override
    public boolean isListening() {
        // Returns true when the call cleared an active task selection, and false otherwise.
        if (adapter.hasSelection) {
            adapter.clearSelection();
            return true;
        }
        return false;
    }

}
