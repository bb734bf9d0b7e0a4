package com.talretia.todolist.widget.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talretia.todolist.R;
import com.talretia.todolist.SystemBarsInsetsListener;
import com.talretia.todolist.TodoTaskFragment;
import com.talretia.todolist.databinding.TaskItemBinding;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.service.ActionDispatcher;
import com.talretia.todolist.service.AdapterConsumer;
import com.talretia.todolist.service.DispatchConsumer;
import com.talretia.todolist.service.TodoTaskService;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.util.TodoUtils;
import com.talretia.todolist.widget.viewholder.TodoTaskViewHolder;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TodoTaskAdapter
        extends RecyclerView.Adapter<TodoTaskViewHolder> {

    public Context context;
    public LayoutInflater inflater;

    public TodoTaskService service;
    /**
     * Maps task id to task; onBindViewHolder refreshes the value with the instance it is binding.
     */
    public HashMap<Integer, TodoTask> selected;
    public boolean hasSelection;

    public List<TodoTask> tasks;

    public Prefs prefs;
    public TodoList todoList;
    public TodoTaskFragment fragment;
    /**
     * The reference time for marking a reminder overdue; it is not assigned in this class.
     */
    public Calendar calendar;

    /**
     * Only tasks still in tasks are deselected and redrawn; other ids stay in the map.
     */
    public final void clearSelection() {
        for (TodoTask task : tasks) {
            if (selected.containsKey(task.getTodoTaskId())) {
                setSelected(task, false);
                notifyItemChanged(tasks.indexOf(task));
            }
        }
        updateActionBar();
    }

    /**
     * With no fragment, the UI updates are skipped but hasSelection is still recomputed. The
     * activity must be both an AppCompatActivity and an ActivityExt for the casts to succeed.
     */
    public final void updateActionBar() {
        HashMap<Integer, TodoTask> selected = this.selected;
        Fragment fragment = this.fragment;
        if (fragment != null) {
            int count = selected.size();

            fragment.getActivity().invalidateOptionsMenu();
            ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(count > 0);

            ((ActivityExt) fragment.getActivity()).getListSelectorSpinner()
                    .setEnabled(count <= 0);
        }
        hasSelection = selected.size() > 0;
    }

    /**
     * Does nothing with no selection and does not clear it. The copied tasks go to AdapterRunner
     * kind 4; completion is dispatched with code 2 and errors with code 4.
     */
    public final void deleteSelected() {
        if (selected.size() > 0) {
            ArrayList<TodoTask> items = new ArrayList<>(selected.values());
            AdapterRunner runner = new AdapterRunner(4, this, items);
            CompositeDisposable disposables = service.disposables;
            CompletableCreate create = service.repository.deleteTodoTasks(items);
            // work on a background scheduler, deliver the result on the main thread
            Scheduler workScheduler = Schedulers.io();
            Objects.requireNonNull(workScheduler, "scheduler is null");
            CompletableSubscribeOn subscribeOn = new CompletableSubscribeOn(create, workScheduler);
            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            Completable completable = new CompletableObserveOn(subscribeOn, mainScheduler);
            ActionDispatcher onComplete = new ActionDispatcher(runner, 2);
            DispatchConsumer onError = new DispatchConsumer(runner, 4);
            CallbackCompletableObserver observer = new CallbackCompletableObserver(onError, onComplete);
            completable.subscribe(observer);
            disposables.add(observer);
        }
    }

    /**
     * A null list returns without changing any state. tasks is set at once from the list's own
     * task collection, so getItemCount works before the query delivers anything.
     */
    public final void loadTasks(TodoList todoList, String query, SystemBarsInsetsListener callback) {
        if (todoList == null)
            return;
        this.todoList = todoList;
        this.tasks = todoList.getTodoTasks();
        Integer todoListId = this.todoList.getTodoListId();
        AdapterRunner tasksRunner = new AdapterRunner(3, this, callback);
        CompositeDisposable disposables = service.disposables;
        disposables.clear();
        TodoRepository repository = service.repository;
        // Id -1 means no single list. For list 5 with "milk", searchTodoTasks runs; list 5 with an
        // empty query uses getTodoTasksByListId; id -1 with "milk" uses searchTodoListsWithTasks;
        // no list and no query loads every list with its tasks.
        boolean hasList = todoListId != null && todoListId.intValue() != -1;
        boolean hasQuery = query != null && !query.isEmpty();
        Flowable flowable = (hasList && hasQuery
                ? repository.searchTodoTasks(todoListId.intValue(), query)
                : hasList ? repository.getTodoTasksByListId(todoListId.intValue())
                : hasQuery ? repository.searchTodoListsWithTasks(query) : repository.getAllTodoListsWithTasks())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Emitted results go to runner code 0 and errors to code 1; completion does nothing, and
        // demand is unbounded.
        AdapterConsumer onNext = new AdapterConsumer(tasksRunner, 0);
        AdapterConsumer onError = new AdapterConsumer(tasksRunner, 1);
        LambdaSubscriber subscriber = new LambdaSubscriber<>(onNext, onError, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
        flowable.subscribe(subscriber);
        disposables.add(subscriber);
    }

    /**
     * Unlike the list adapter, no task is excluded when selecting all.
     */
    public final void selectAll(boolean isChecked) {
        for (TodoTask task : tasks) {
            if (!isChecked && selected.containsKey(task.getTodoTaskId())) {
                setSelected(task, false);
                notifyItemChanged(tasks.indexOf(task));
            } else if (isChecked && !selected.containsKey(task.getTodoTaskId())) {
                setSelected(task, true);
                notifyItemChanged(tasks.indexOf(task));
            }
        }
        updateActionBar();
    }

    @Override
    public final int getItemCount() {
        return tasks.size();
    }

    @Override
    public final long getItemId(int position) {
        return tasks.get(position).getTodoTaskId();
    }

    public final void setSelected(TodoTask task, boolean selected) {
        if (selected)
            this.selected.put(task.getTodoTaskId(), task);
        else
            this.selected.remove(task.getTodoTaskId());
    }


    @Override
    public final void onBindViewHolder(@NonNull TodoTaskViewHolder holder, int position) {
        // setChecked fires any attached OnCheckedChangeListener, so the recycled row's old
        // listener is removed before the state is set programmatically.
        holder.taskItemBinding.checkBox.setOnCheckedChangeListener(null);
        TodoTask task = tasks.get(position);
        HashMap<Integer, TodoTask> selected = this.selected;
        Calendar calendar = this.calendar;
        TaskItemBinding itemBinding = holder.taskItemBinding;
        View view = itemBinding.getRoot();
        MaterialTextView reminderText = itemBinding.reminderText;
        TextView descText = itemBinding.descText;
        MaterialTextView imageCountText = itemBinding.imageCountText;
        view.setTag(position);
        AppCompatCheckBox checkBox = itemBinding.checkBox;
        checkBox.setTag(position);

        TextView titleText = itemBinding.titleText;
        titleText.setText(task.getName());
        titleText.setTag(position);

        boolean isFinished = task.isFinished();
        Context context = holder.context;

        checkBox.setChecked(isFinished);
        titleText.setTextColor(isFinished
                ? ContextCompat.getColor(context, R.color.colorFinished)
                : ContextCompat.getColor(context, R.color.colorNotFinished));
        // This replaces all paint flags rather than toggling only the strike-through bit.
        titleText.setPaintFlags(isFinished
                ? Paint.STRIKE_THRU_TEXT_FLAG : 0);

        // A selected row swaps in the currently bound instance, so deleteSelected works with the
        // latest object.
        if (selected.get(task.getTodoTaskId()) != null) {
            selected.put(task.getTodoTaskId(), task);
            view.setBackgroundResource(R.drawable.item_bg_selected);
        } else {
            view.setBackgroundResource(R.drawable.item_bg);
        }

        String reminderStr = TodoUtils.formatReminder(task.getAlarmTimeMillis(),
                task.isRepeating(), task.getRepeatIntervalCount(),
                task.getRepeatInterval(), task.getDaysIncluded(),
                holder.prefs.isTwentyFourHourTimeFormat());
        // A null or empty formatted reminder hides the label.
        if (reminderStr != null && !reminderStr.isEmpty()) {
            long time = task.getAlarmTimeMillis();
            Calendar alarmCal = Calendar.getInstance();
            alarmCal.setTimeInMillis(time);
            reminderText.setVisibility(View.VISIBLE);
            reminderText.setText(reminderStr);
            int labelColor;
            // An unfinished task whose alarm is before calendar gets the accent colour; for
            // example, an alarm at 09:00 checked at 10:00 is accented. Non-null compound drawables
            // are tinted to match the text.
            if (!task.isFinished() && calendar.after(alarmCal))
                labelColor = ContextCompat.getColor(reminderText.getContext(), R.color.colorLabelAccent);
            else
                labelColor = ContextCompat.getColor(reminderText.getContext(), R.color.colorLabelDefault);
            reminderText.setTextColor(labelColor);
            for (Drawable drawable : reminderText.getCompoundDrawablesRelative())
                if (drawable != null)
                    drawable.setTint(labelColor);
        } else {
            reminderText.setVisibility(View.GONE);
        }

        if (task.getDesc() != null && !task.getDesc().isEmpty()) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(task.getDesc() != null ? task.getDesc() : "");
        } else {
            descText.setVisibility(View.GONE);
        }

        // Tag and transition name are set only when the count is shown, for example "(3)".
        if (task.getImageCount() <= 0) {
            imageCountText.setVisibility(View.GONE);
        } else {
            imageCountText.setVisibility(View.VISIBLE);
            imageCountText.setTag(position);
            imageCountText.setText("(" + task.getImageCount() + ")");
            // Appending the task id gives each task's views a distinct transition name.
            imageCountText.setTransitionName(imageCountText.getContext().getResources()
                    .getString(R.string.image_transition_name) + task.getTodoTaskId());
        }

        view.setTransitionName(view.getContext()
                .getResources().getString(R.string.task_transition_name) + task.getTodoTaskId());

        // Listeners are recreated on every bind; the row body and image count share a listener
        // class with codes 0 and 1.
        view.setOnLongClickListener(new SelectionLongClickListener(1, this));

        view.setOnClickListener(new TodoTaskClickListener(this, 0));

        // This is attached only after setChecked above, so binding never triggers it.
        checkBox.setOnCheckedChangeListener(new TodoTaskCheckedListener(this));

        imageCountText.setOnClickListener(new TodoTaskClickListener(this, 1));

    }

    @NonNull
    @Override
    public final TodoTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.task_item, parent, false);
        int missingId = R.id.reminderText;
        MaterialTextView reminderText = (MaterialTextView) ViewBindings.findChildViewById(itemView, R.id.reminderText);
        if (reminderText != null) {
            missingId = R.id.checkBox;
            AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(itemView, R.id.checkBox);
            if (checkBox != null) {
                missingId = R.id.descText;
                TextView descText = (TextView) ViewBindings.findChildViewById(itemView, R.id.descText);
                if (descText != null) {
                    missingId = R.id.imageCountText;
                    MaterialTextView imageCountText = (MaterialTextView) ViewBindings.findChildViewById(itemView, R.id.imageCountText);
                    if (imageCountText != null) {
                        RelativeLayout rootView = (RelativeLayout) itemView;
                        missingId = R.id.titleText;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(itemView, R.id.titleText);
                        if (titleText != null) {
                            TaskItemBinding itemBinding = new TaskItemBinding(rootView, reminderText, checkBox,
                                    descText, imageCountText, titleText);
                            TodoTaskViewHolder holder = new TodoTaskViewHolder(rootView);
                            holder.context = rootView.getContext();
                            holder.taskItemBinding = itemBinding;
                            holder.prefs = prefs;
                            return holder;
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}
