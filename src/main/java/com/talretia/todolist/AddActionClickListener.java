package com.talretia.todolist;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.listener.QuickTaskAndListSelectorListener;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.widget.dialog.InputDialog;

import java.util.UUID;

public final class AddActionClickListener implements View.OnClickListener {
    /**
     * Use 0 for the list fragment, 1 for the main activity and anything else for the task
     * fragment; target must have the matching type or the cast in onClick fails.
     */
    public final int action;
    public final Object target;

    public AddActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                TodoListFragment fragment = (TodoListFragment) target;
                InputDialog dialog = new AddListDialog(fragment, fragment.getContext());
                dialog.helperText = "Required";
                dialog.positiveLabel = "Save";
                dialog.showDialog();
                break;
            case 1:
                MainActivity activity = (MainActivity) target;
                if (activity.quickTaskListener != null) {
                    QuickTaskAndListSelectorListener quickTaskListener = activity.quickTaskListener;
                    quickTaskListener.onQuickTaskEntered(activity.binding.quickTaskText.getText().toString());
                }
                // The field is cleared even when no listener is set, so typed text is dropped.
                activity.binding.quickTaskText.setText("");
                break;
            default:
                Fragment taskFragment = (TodoTaskFragment) target;
                // The id is a random UUID without its hyphens, 32 hex characters, and the list is
                // the one selected in the activity's spinner.
                TodoTask task = new TodoTask("", UUID.randomUUID().toString().replace("-", ""),
                        ((ActivityExt) taskFragment.getActivity()).getListSelectorSpinner().getAdapter().getSelectedList(true).getTodoListId());
                ((ActivityExt) taskFragment.getActivity()).replaceFragmentWithTransition(
                    taskFragment, TaskSaveFragment.newInstance(task, ((ActivityExt) taskFragment.getActivity()).getThemeColor(android.R.attr.windowBackground)),
                    view, taskFragment.requireContext().getResources().getString(R.string.task_images)
                );
        }
    }
}
