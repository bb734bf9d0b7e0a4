package com.talretia.todolist.service;

import android.content.Context;

import com.talretia.todolist.model.TodoTask;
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

public class TodoTaskService {
    public Prefs prefs;

    public CompositeDisposable disposables;

    public TodoRepository repository;

    public Context context;

    public final void saveTask(TodoTask todoTask, String mode, SimpleRunner simpleRunner) {
        if(todoTask == null) {
            return;
        }

        TodoTaskSaveTask saveTask = new TodoTaskSaveTask(this, mode, todoTask);
        SingleFromCallable callable = new SingleFromCallable<>(saveTask);
        Scheduler subscribeScheduler = Schedulers.io();
        Objects.requireNonNull(subscribeScheduler, "scheduler is null");
        SingleSubscribeOn subscribeOn = new SingleSubscribeOn<>(callable, subscribeScheduler);
        Scheduler observeScheduler = AndroidSchedulers.mainThread();
        Single single = new SingleObserveOn<>(subscribeOn, observeScheduler);
        // Mode 2 falls to RunnerCallback's default branch, which forwards the result like the
        // other modes; a failed save arrives as null.
        RunnerCallback callback = new RunnerCallback(simpleRunner, 2);
        BiConsumerSingleObserver observer = new BiConsumerSingleObserver<>(callback);
        single.subscribe(observer);
        // disposables must be non-null before saving.
        disposables.add(observer);
    }
}
