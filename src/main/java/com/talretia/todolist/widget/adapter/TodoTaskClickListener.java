package com.talretia.todolist.widget.adapter;

import android.view.View;

import com.talretia.todolist.model.TodoTask;

/**
 * Click handler for task items: toggles the selection or shows the task options.
 */
public final class TodoTaskClickListener implements View.OnClickListener {

  public final TodoTaskAdapter adapter;
  public final int mode;

  public TodoTaskClickListener(TodoTaskAdapter adapter, int mode) {
    this.mode = mode;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0:
        // The tag must hold the adapter position.
        TodoTask todoTask = adapter.tasks.get((Integer) v.getTag());
        // In selection mode a click toggles the task's selection, keyed by its id. Otherwise the
        // options are shown.
        if (adapter.hasSelection) {
          boolean selected = !adapter.selected.containsKey(todoTask.getTodoTaskId());
          adapter.setSelected(todoTask, selected);
          adapter.notifyItemChanged((Integer) v.getTag());
          adapter.updateActionBar();
        } else {
          // showTaskOptions receives the view with the task as its tag, not the position; the
          // position goes back afterwards for the next click.
          v.setTag(todoTask);
          adapter.fragment.showTaskOptions(v);
          v.setTag(adapter.tasks.indexOf(todoTask));
        }
        break;
      default:
        TodoTask clickedTask = adapter.tasks.get((Integer) v.getTag());
        // In this mode tasks without images ignore the click.
        if (clickedTask.getImageCount() > 0) {
          v.setTag(clickedTask);
          adapter.fragment.showTaskOptions(v);
          v.setTag(adapter.tasks.indexOf(clickedTask));
        }
        break;
    }
  }
}
