/*
 * Room entity for a to-do list. The id, name and default flag are stored columns, while
 * containsAll and the task list are ignored by Room. Gson serializes the id, name, default flag
 * and tasks because they carry @Expose. For Parcelable, writeToParcel and the Parcel constructor
 * must handle fields in the same order. Nullable fields such as the id are preceded by a presence
 * byte.
 */
package com.talretia.todolist.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Entity
public class TodoList implements Serializable, Parcelable {

    /**
     * Boxed so that a list without an id can be represented; in a parcel, a null id is written as
     * a single zero byte.
     */
    @Expose
    @PrimaryKey
    private Integer todoListId;

    /**
     * Held only in memory and parcels; Room and Gson both skip it.
     */
    @Ignore
    private boolean containsAll;

    @Expose
    @ColumnInfo
    private String name;

    @Expose
    @ColumnInfo
    private boolean isDefault;

    /**
     * Starts empty, so getTasksInfo works on a list that was never given tasks.
     */
    @Expose
    @Ignore
    private List<TodoTask> todoTasks = new ArrayList<>();

    public TodoList() {
    }

    @Ignore
    public TodoList(String name) {
        this.name = name;
    }

    @Ignore
    public TodoList(String name, boolean containsAll) {
        this.name = name;
        this.containsAll = containsAll;
    }

    @Ignore
    public TodoList(Integer id, String name, boolean containsAll) {
        this.todoListId = id;
        this.name = name;
        this.containsAll = containsAll;
    }

    public Integer getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(Integer id) {
        this.todoListId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public List<TodoTask> getTodoTasks() {
        return todoTasks;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public TodoList setTodoTasks(List<TodoTask> todoTasks) {
        this.todoTasks = todoTasks;
        return this;
    }

    /**
     * Joins task names by stripping the brackets from List.toString; tasks "a" and "b" give "a,
     * b", and no tasks gives "".
     */
    public String getTasksInfo() {
        if (todoTasks.size() > 0) {
            return todoTasks.toString().replace("[", "").replace("]", "");
        }
        return "";
    }

    public boolean isContainsAll() {
        return containsAll;
    }

    public void setContainsAll(boolean containsAll) {
        this.containsAll = containsAll;
    }

    /**
     * Returns the raw name, which is null when no name was set.
     */
    public String toString() {
        return name;
    }

    /**
     * Reads a presence byte and then the id, followed by the name, isDefault, containsAll and the
     * tasks, in exactly the order writeToParcel writes them.
     */
    public TodoList(Parcel in) {
        if (in.readByte() == 0) {
            todoListId = null;
        } else {
            todoListId = in.readInt();
        }
        this.name = in.readString();
        this.isDefault = in.readByte() != 0;
        this.containsAll = in.readByte() != 0;
        this.todoTasks = in.createTypedArrayList(TodoTask.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (todoListId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(todoListId);
        }
        dest.writeString(this.name);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
        dest.writeByte((byte) (this.containsAll ? 1 : 0));
        dest.writeTypedList(this.todoTasks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TodoList> CREATOR = new Creator<TodoList>() {
        @Override
        public TodoList createFromParcel(Parcel in) {
            return new TodoList(in);
        }

        @Override
        public TodoList[] newArray(int size) {
            return new TodoList[size];
        }
    };
}
