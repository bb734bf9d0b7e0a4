package com.talretia.todolist.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.talretia.todolist.R;
import com.talretia.todolist.TodoListFragment;
import com.talretia.todolist.TodoListResultCallback;
import com.talretia.todolist.databinding.ListItemBinding;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.service.ActionDispatcher;
import com.talretia.todolist.service.AdapterListConsumer;
import com.talretia.todolist.service.DispatchConsumer;
import com.talretia.todolist.service.TodoListService;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.widget.viewholder.TodoListViewHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class TodoListAdapter
        extends RecyclerView.Adapter<TodoListViewHolder> {

    public Context context;
    public LayoutInflater inflater;

    public TodoListService service;
    /**
     * Maps list id to list; onBindViewHolder replaces the value with the instance it is binding.
     */
    public HashMap<Integer, TodoList> selected;
    /**
     * Only updateActionBar recomputes this flag, so it can lag behind direct setSelected calls.
     */
    public boolean hasSelection;

    /**
     * Adapter positions are indices into this list, and indexOf is used to turn an item back into
     * a position.
     */
    public ArrayList<TodoList> items;

    public TodoListFragment fragment;

    public Prefs prefs;

    /**
     * Only entries whose list is still in items are removed and redrawn; a selected id with no
     * matching item stays in the map.
     */
    public final void clearSelection() {
        for (TodoList item : items) {
            if (selected.containsKey(item.getTodoListId())) {
                setSelected(item, false);
                notifyItemChanged(items.indexOf(item));
            }
        }
        updateActionBar();
    }

    /**
     * getActivity returns null once the fragment is detached, so this must run while it is
     * attached.
     */
    public final void updateActionBar() {
        Activity activity = fragment.getActivity();
        int count = selected.size();

        activity.invalidateOptionsMenu();
        ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(count > 0);

        hasSelection = selected.size() > 0;
    }

    /**
     * Does nothing when the selection is empty, and the selection is not cleared here. The
     * selected values are copied so the delete works on a fixed snapshot. Completion goes to an
     * ActionDispatcher with code 0, and errors go to a DispatchConsumer with code 2; both wrap the
     * same ListsRemovedRunner.
     */
    public final void deleteSelected(TodoListResultCallback callback) {
        if (selected.size() > 0) {
            ArrayList<TodoList> items = new ArrayList<>(selected.values());
            ListsRemovedRunner runner = new ListsRemovedRunner(this, callback, items);
            CompositeDisposable disposables = service.disposables;
            CompletableCreate create = service.repository.deleteTodoLists(items);
            // work on a background scheduler, deliver the result on the main thread
            Scheduler workScheduler = Schedulers.io();
            Objects.requireNonNull(workScheduler, "scheduler is null");
            CompletableSubscribeOn subscribeOn = new CompletableSubscribeOn(create, workScheduler);
            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            Completable completable = new CompletableObserveOn(subscribeOn, mainScheduler);
            ActionDispatcher onComplete = new ActionDispatcher(runner, 0);
            DispatchConsumer onError = new DispatchConsumer(runner, 2);
            CallbackCompletableObserver observer = new CallbackCompletableObserver(onError, onComplete);
            completable.subscribe(observer);
            // Because search clears this same composite, a search started before the delete
            // finishes disposes its observer.
            disposables.add(observer);
        }
    }

    /**
     * Clearing first disposes the previous query's subscription, so only the latest query's stream
     * feeds the runner. Each emitted result goes to code 0 of the runner, and an error goes to
     * code 1.
     */
    public final void search(String query, TodoListResultCallback callback) {
        AdapterRunner runner = new AdapterRunner(1, this, callback);
        CompositeDisposable disposables = service.disposables;
        disposables.clear();
        Flowable flowable = service.repository.searchTodoLists(query)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        AdapterListConsumer onNext = new AdapterListConsumer(runner, 0);
        AdapterListConsumer onError = new AdapterListConsumer(runner, 1);
        // RequestMax asks for an unbounded number of items, and completion does nothing.
        LambdaSubscriber subscriber = new LambdaSubscriber<>(onNext, onError, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
        flowable.subscribe(subscriber);
        disposables.add(subscriber);
    }

    /**
     * True selects every unselected list except default lists, and false deselects all. For
     * example, with items [default A, B selected, C], true adds and redraws only C, while false
     * removes only B.
     */
    public final void selectAll(boolean isChecked) {
        for (TodoList item : items) {
            if (!isChecked && selected.containsKey(item.getTodoListId())) {
                setSelected(item, false);
                notifyItemChanged(items.indexOf(item));
            } else if (isChecked && !selected.containsKey(item.getTodoListId())
                    && !item.isDefault()) {
                setSelected(item, true);
                notifyItemChanged(items.indexOf(item));
            }
        }
        updateActionBar();
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        return items.get(position).getTodoListId();
    }

    /**
     * Edits only the map; callers handle the row redraw and updateActionBar.
     */
    public final void setSelected(TodoList item, boolean selected) {
        if (selected)
            this.selected.put(item.getTodoListId(), item);
        else
            this.selected.remove(item.getTodoListId());
    }


    @Override
    public final void onBindViewHolder(@NonNull TodoListViewHolder holder, int position) {
        TodoList item = items.get(position);
        HashMap<Integer, TodoList> selected = this.selected;
        ListItemBinding itemBinding = holder.itemBinding;
        View view = itemBinding.getRoot();
        // The position is stored as the tag on the root, title and menu button so that click
        // listeners and RenameListDialog can find the item later.
        view.setTag(position);
        TextView titleText = itemBinding.titleText;
        titleText.setText(item.toString());
        titleText.setTag(position);
        View menuButton = itemBinding.menuButton;
        menuButton.setTag(position);
        itemBinding.descText.setText(item.getTodoTasks().size() > 0
                ? item.getTasksInfo() : "No Tasks");
        // A selected row swaps in the currently bound instance, so deleteSelected works with the
        // latest object.
        if (selected.get(item.getTodoListId()) != null) {
            selected.put(item.getTodoListId(), item);
            view.setBackgroundResource(R.drawable.item_bg_selected);
        } else {
            view.setBackgroundResource(R.drawable.item_bg);
        }
        // Default lists get no menu button, which matches selectAll never selecting them.
        if (item.isDefault())
            menuButton.setVisibility(View.GONE);
        else
            menuButton.setVisibility(View.VISIBLE);
        // Listeners are recreated on every bind; the row body and the menu button share a listener
        // class but pass codes 1 and 0.
        view.setOnLongClickListener(new SelectionLongClickListener(0, this));
        view.setOnClickListener(new TodoListClickListener(this, 1));
        menuButton.setOnClickListener(new TodoListClickListener(this, 0));
    }

    @NonNull
    @Override
    public final TodoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching, then looks up each child in turn. missingId always names the
        // lookup that failed, so if menuButton is found but descText is not, the exception names
        // descText. The root must be a RelativeLayout, or the cast throws.
        View view = inflater.inflate(R.layout.list_item, parent, false);
        int missingId = R.id.menuButton;
        AppCompatImageButton menuButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, R.id.menuButton);
        if (menuButton != null) {
            missingId = R.id.descText;
            TextView descText = (TextView) ViewBindings.findChildViewById(view, R.id.descText);
            if (descText != null) {
                RelativeLayout rootView = (RelativeLayout) view;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.titleText);
                if (titleText != null) {
                    ListItemBinding itemBinding = new ListItemBinding(rootView, menuButton, titleText, descText);
                    TodoListViewHolder holder = new TodoListViewHolder(rootView);
                    holder.itemBinding = itemBinding;
                    return holder;
                }
                missingId = R.id.titleText;
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

}
