/*
 * Handles the buttons of the task screen's confirm dialogs: action 0 deletes the task, and any
 * other code sets the leaving flag and pops the back stack. The which argument is not read.
 */
package com.talretia.todolist;

import android.content.DialogInterface;

public final class TaskSaveDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final TaskSaveFragment fragment;

    public TaskSaveDialogClickListener(TaskSaveFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                fragment.deleteTask();
                break;
            default:
                fragment.leaving = true;
                fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
