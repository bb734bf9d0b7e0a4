/*
 * Records the list picked in the task screen's dropdown in two places: the dropdown's tag, which
 * the save reads for the task's list id, and the spinner adapter's selectedListId.
 */
package com.talretia.todolist;

import android.view.View;
import android.widget.AdapterView;

import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.widget.adapter.TodoListSpinnerAdapter;

public final class TodoListSelectListener implements AdapterView.OnItemClickListener {
    public final TaskSaveFragment fragment;

    public TodoListSelectListener(TaskSaveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.binding.listDropdown.setTag(fragment.listSpinnerAdapter.getItem(position));
        TodoListSpinnerAdapter listSpinnerAdapter = fragment.listSpinnerAdapter;
        listSpinnerAdapter.selectedListId = ((TodoList) listSpinnerAdapter.getItem(position)).getTodoListId();
    }
}
