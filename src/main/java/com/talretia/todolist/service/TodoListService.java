package com.talretia.todolist.service;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.repository.TodoRepository;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.util.Prefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.BiConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

public class TodoListService {
    public Prefs prefs;

    public CompositeDisposable disposables;

    public TodoRepository repository;

    /**
     * Built from RxJava's internal operators, this equals
     * Single.fromCallable(task).subscribeOn(io).observeOn(mainThread).subscribe(callback);
     * disposables must be set before calling.
     */
    public final void saveTodoList(TodoList todoList, SimpleRunner simpleRunner) {
        TodoListSaveTask saveTask = new TodoListSaveTask(this, todoList);
        SingleFromCallable callable = new SingleFromCallable<>(saveTask);
        Scheduler subscribeScheduler = Schedulers.io();
        // Mirrors the null check that subscribeOn performs.
        Objects.requireNonNull(subscribeScheduler, "scheduler is null");
        SingleSubscribeOn subscribeOn = new SingleSubscribeOn<>(callable, subscribeScheduler);
        Scheduler observeScheduler = AndroidSchedulers.mainThread();
        Single single = new SingleObserveOn<>(subscribeOn, observeScheduler);
        RunnerCallback callback = new RunnerCallback(simpleRunner, 1);
        // On error the observer passes a null value, so the runner receives null.
        BiConsumerSingleObserver observer = new BiConsumerSingleObserver<>(callback);
        single.subscribe(observer);
        disposables.add(observer);
    }
}
