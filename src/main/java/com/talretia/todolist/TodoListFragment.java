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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talretia.todolist.databinding.FragmentTodoListBinding;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.listener.ActivityListener;
import com.talretia.todolist.listener.RecyclerViewListener;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.statesaving.TodoListViewModel;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.Injection;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.widget.adapter.TodoListAdapter;
import com.talretia.todolist.widget.adapter.TodoListDeleteConfirmListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TodoListFragment extends Fragment implements MenuProvider, SearchView.OnQueryTextListener, RecyclerViewListener, ActivityListener {

    public FragmentTodoListBinding binding;
    /**
     * Owns the selection map that is handed to the adapter in onViewCreated.
     */
    public TodoListViewModel viewModel;
    public TodoListAdapter adapter;
    public Prefs prefs;
    /**
     * searchMenuItem and searchView stay null until onCreateMenu runs, which is why onStart and
     * onStop check them before use.
     */
    public MenuItem searchMenuItem;
    public SearchView searchView;

    public TodoListFragment() {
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
            // Builds one block per selected list: its name and a colon, then one " -name" line per
            // task, then a blank line. For example, Groceries holding Milk gives "Groceries:\n
            // -Milk\n\n". Blocks follow the selection map's iteration order, and the share footer
            // is appended once at the end.
            for (TodoList list : (Collection<TodoList>) adapter.selected.values()) {
                builder.append(list.getName());
                builder.append(":\n");
                for (TodoTask task : list.getTodoTasks()) {
                    builder.append(" -");
                    builder.append(task.getName());
                    builder.append("\n");
                }
                builder.append("\n");
            }
            globalIns.shareText(context, builder.append(GlobalIns.getShareFooter(context, false).toString()).toString());
            return true;
        }
        if (item.getItemId() == R.id.delete) {
            // Mode 1 tells the callback this result comes from a delete, and the same callback is
            // reused by the confirm dialog path.
            TodoListResultCallback callback = new TodoListResultCallback(this, 1);
            // A missing "confirmOnDelete" preference counts as true, so by default the user must
            // confirm before the selected lists are removed. Otherwise the lists are deleted
            // immediately.
            if (adapter.prefs.getPreferences().getBoolean("confirmOnDelete", true)) {
                new MaterialAlertDialogBuilder(adapter.context).setTitle("Remove Selected Lists")
                        .setPositiveButton("OK", new TodoListDeleteConfirmListener(adapter, callback))
                        .setNegativeButton("CANCEL", null).show();
                return true;
            }
            adapter.deleteSelected(callback);
            return true;
        }
        if (item.getItemId() == R.id.share_app) {
            GlobalIns.getInstance().shareApp(this.getContext());
            return true;
        }
        if (item.getItemId() == R.id.rate_app) {
            // Rating prompts are turned off before the store opens, so a user who rated from the
            // menu is not asked again.
            AppRater.disableRatingDialog(this.getContext());
            GlobalIns.getInstance().openPlayStore(this.getContext());
            return true;
        }
        // The home button acts as the exit from selection mode here, not as up navigation.
        if (item.getItemId() == android.R.id.home) {
            adapter.clearSelection();
            return true;
        }

        // Returning false lets other menu providers handle the item.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text changes that arrive while the search view is iconified, or while the item is hidden
        // during a selection, do not trigger a reload.
        if (!searchView.isIconified() && searchMenuItem.isVisible()) {
            adapter.search(newText, null);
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
        // Delete and share are shown only while something is selected, and search is shown only
        // while nothing is. These are set when the menu is created, while onPrepareMenu only
        // switches select all and deselect all.
        menu.findItem(R.id.delete).setVisible(adapter.selected.size() > 0);
        menu.findItem(R.id.share).setVisible(adapter.selected.size() > 0);

        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();

        searchMenuItem.setVisible(adapter.selected.size() <= 0);
        searchView.setOnQueryTextListener(this);
    }

    public void updateMenuVisibility(@NonNull Menu menu) {
        // The comparison treats items as holding one entry more than can be selected. With 4 items
        // and 3 selected, equal is true and only deselect all shows. With a single item, equal is
        // false and select all shows.
        boolean equal = adapter.items.size() > 1 && adapter.items.size() - 1 == adapter.selected.size();
        menu.findItem(R.id.select_all).setVisible(!equal);
        menu.findItem(R.id.deselect_all).setVisible(equal);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, so its selection map survives recreation of
        // the view.
        viewModel = new ViewModelProvider(this).get(TodoListViewModel.class);
        prefs = new Prefs(this.requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_todo_list, container, false);
        // id tracks the view being looked up, for the error message if it is missing
        int id = R.id.addListButton;
        FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.addListButton);
        if (addButton != null) {
            id = R.id.listEmptyText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.listEmptyText);
            if (textView != null) {
                id = R.id.listRecyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.listRecyclerView);
                if (recyclerView != null) {
                    // The layout's root must be a FrameLayout, otherwise this cast throws.
                    FrameLayout root = (FrameLayout) view;
                    binding = new FragmentTodoListBinding(root, addButton, textView, recyclerView);
                    return root;
                }
            }
        }
        // The exception names the first required view that was not found, taken from the id
        // tracked above.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onStart() {
        // This relies on onViewCreated having built the adapter already. With no search view yet
        // the query is "", so every list matches, and mode 0 marks the callback as the initial
        // load.
        super.onStart();
        ((ActivityExt) getActivity()).setActivityListener(this);
        adapter.search(searchView != null && searchView.getQuery() != null ? searchView.getQuery().toString() : "", new TodoListResultCallback(this, 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the list service's pending disposables, so work started for this fragment is not
        // kept while it is stopped.
        adapter.service.disposables.clear();
        // Collapsing the search view here means the next start begins iconified, so
        // onQueryTextChange ignores text until the user opens search again.
        if (searchView != null && searchMenuItem != null) {
            searchView.clearFocus();
            searchView.setIconified(true);
            searchMenuItem.collapseActionView();
        }
        ((ActivityExt) getActivity()).setActivityListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        postponeEnterTransition();

        ((MainActivity) getActivity()).addMenuProvider(this, this.getViewLifecycleOwner());

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Manage Lists");
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
        }

        Context context = requireContext();
        ((ActivityExt) getActivity()).createMediaFile(null, null, true);
        // The same map object is given to the adapter, so selecting in the adapter writes straight
        // into the ViewModel.
        final HashMap selections = viewModel.todoLists;

        this.adapter = new TodoListAdapter();
        this.adapter.items = new ArrayList<>();
        this.adapter.context = context;
        this.adapter.selected = selections;
        this.adapter.fragment = this;
        this.adapter.prefs = new Prefs(context);
        // Stable ids require the adapter to report a distinct id per list, which lets RecyclerView
        // keep views and animations matched to lists across reloads.
        this.adapter.setHasStableIds(true);
        this.adapter.inflater = LayoutInflater.from(context);
        this.adapter.service = Injection.provideListService(context);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);

        // Mode 0 on the click listener selects the add-list action.
        binding.addButton.setOnClickListener(new AddActionClickListener(this, 0));
    }

    /**
     * Returns true when the call was used to clear an active selection, and false to let the
     * activity carry on with its own handling.
     */
    @Override
    public boolean isListening() {
        if (adapter.hasSelection) {
            adapter.clearSelection();
            return true;
        }
        return false;
    }

}
