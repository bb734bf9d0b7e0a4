package com.talretia.todolist.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.color.MaterialColors;
import com.talretia.todolist.R;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.service.AdapterLoggingConsumer;
import com.talretia.todolist.service.TodoListService;
import com.talretia.todolist.util.Injection;
import com.talretia.todolist.util.Prefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TodoListSpinnerAdapter extends ArrayAdapter<TodoList> {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Read from preferences at construction and changed only by setSelectedPosition.
     */
    public Integer selectedListId;
    public final LayoutInflater inflater;
    public final Integer dropDownLayoutId;
    public final boolean showAllTasks;
    /**
     * Not assigned here; getSelectedList returns it in place of the all-tasks entry, so it may be
     * null until set.
     */
    public TodoList defaultList;
    public TodoList allTasksItem;
    public int selectedPosition = DEFAULT_INDEX;
    public final TodoListService service;

    public TodoListSpinnerAdapter(@NonNull Context context,
                                  Integer layoutId,
                                  boolean showAllTasks) {
        // With no layout, text resource 0 makes ArrayAdapter treat the whole inflated view as the
        // TextView; a given layout must contain spinnerItemText.
        super(context,
                layoutId == null ? R.layout.spinner_dropdown_item : layoutId,
                layoutId == null ? 0 : R.id.spinnerItemText);
        setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Makes add() notify observers, so the added all-tasks entry shows up.
        setNotifyOnChange(true);
        inflater = LayoutInflater.from(context);
        dropDownLayoutId = R.layout.spinner_dropdown_item;
        this.showAllTasks = showAllTasks;
        // Relies on showAllTasks already being assigned above; service is not needed yet.
        addAllTasksItem();
        service = Injection.provideListService(context);
        selectedListId = new Prefs(context).getPreferences()
                .getInt("selectedListId", -1);
    }

    /**
     * An out-of-range position falls back to index 0. With getContainsAllItem true, an entry
     * marked containsAll is swapped for the defaultList field.
     */
    public final TodoList getSelectedList(boolean getContainsAllItem) {
        TodoList list;
        // ArrayAdapter.getItem throws for an out-of-range index, for example position 5 with 3
        // items, which is why this falls back to 0. An empty adapter throws again in the fallback.
        try {
            list = getItem(selectedPosition);
        } catch (Exception ex) {
            setSelectedPosition(0);
            list = getItem(selectedPosition);
        }
        if (getContainsAllItem && list.isContainsAll())
            list = defaultList;
        return list;
    }

    /**
     * The position must be valid for getItem; the id is copied from the item there.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        TodoList list = getItem(position);
        selectedListId = list.getTodoListId();
    }

    public final void addAllTasksItem() {
        if (!showAllTasks)
            return;
        // One instance is reused, so re-adding after clear() puts back the same object, and
        // calling this twice without clear adds it twice.
        if (allTasksItem == null)
            allTasksItem = new TodoList(-1, "All Tasks", true);
        add(allTasksItem);
    }

    public final void loadLists(SimpleRunner runner) {
        // Results go to AdapterRunner kind 2 wrapping the caller's runner; the subscription joins
        // the service's shared disposables.
        AdapterRunner adapterRunner = new AdapterRunner(2, this, runner);
        CompositeDisposable disposables = service.disposables;
        Flowable flowable = service.repository.getAllTodoLists()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        AdapterLoggingConsumer onNext = new AdapterLoggingConsumer(adapterRunner, 0);
        AdapterLoggingConsumer onError = new AdapterLoggingConsumer(adapterRunner, 1);
        LambdaSubscriber subscriber = new LambdaSubscriber<>(onNext, onError, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
        flowable.subscribe(subscriber);
        disposables.add(subscriber);
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        // Selected rows get the theme's colorPrimaryLight, falling back to white, and other rows
        // get 0, which is transparent. A recycled view is reused as is, since every drop-down row
        // uses the same layout with dropdownItemText.
        @ColorInt int selColor = MaterialColors.getColor(getContext(), R.attr.colorPrimaryLight, Color.WHITE);
        View root;
        if (view == null) {
            root = inflater.inflate(dropDownLayoutId, parent, false);
        } else {
            root = view;
        }
        TextView text = root.findViewById(R.id.dropdownItemText);
        TodoList item = getItem(position);
        text.setText(item.getName());
        text.setBackgroundColor((position != selectedPosition) ? 0 : selColor);
        return root;
    }
}
