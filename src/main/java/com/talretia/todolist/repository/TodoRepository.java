package com.talretia.todolist.repository;

import androidx.room.Dao;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;

import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableOnBackpressureLatest;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface TodoRepository {

    /**
     * A FlowableOnBackpressureLatest keeps only the newest pending item when the subscriber falls
     * behind, dropping older ones.
     */
    FlowableOnBackpressureLatest getAllTodoLists();

    FlowableOnBackpressureLatest getTodoTasksByListId(int todoListId);

    FlowableOnBackpressureLatest searchTodoTasks(int todoListId, String search);

    Long insertTodoList(TodoList todoList);

    /**
     * A CompletableCreate signals only completion or an error, never a value.
     */
    CompletableCreate insertTodoLists(ArrayList<TodoList> todoLists);

    /**
     * Methods with plain return types hand back the result directly, so the caller waits for the
     * database work.
     */
    TodoList findTodoListByName(String name);

    List getAllTodoListsSync();

    TodoTask findTodoTaskByListAndName(Integer todoListId, Integer todoTaskId, String name);

    Long insertTodoTask(TodoTask todoTask);

    TodoList findOtherTodoListByName(String name, Integer todoListId);

    TodoTask findTodoTaskByName(String name, Integer listId);

    FlowableOnBackpressureLatest searchTodoLists(String search);

    CompletableCreate deleteTodoLists(List<TodoList> todoLists);

    void updateTodoListName(String updatedTodoListName, Integer todoListId);

    FlowableOnBackpressureLatest searchTodoListsWithTasks(String search);

    CompletableCreate deleteTodoTasks(ArrayList<TodoTask> todoTasks);

    CompletableCreate insertTodoTasks(ArrayList<TodoTask> todoTasks);

    FlowableOnBackpressureLatest getTodoTasksAlarmAfter(long alarmTimeMillis);

    FlowableOnBackpressureLatest getAllTodoListsWithTasks();

    CompletableCreate updateTodoTask(TodoTask todoTask);
}
