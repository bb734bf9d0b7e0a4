/*
 * Handles the two buttons of the data restore screen. Mode 0 begins a restore, and any other mode
 * skips it, marks appDataRestored in preferences and goes to the main task list.
 */
package com.talretia.todolist;

import android.view.View;

import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.util.GlobalIns;

public final class DataRestoreClickListener implements View.OnClickListener{
    
    public final int mode;
    public final DataRestoreFragment fragment;
    
    public DataRestoreClickListener(DataRestoreFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        switch (mode){
            case 0:
                String[] permissions = GlobalIns.getMissingPermissions(fragment.getContext(), GlobalIns.getInstance().getNotificationPermissionsAlt());
                // Missing permissions are requested first, with DataRestoreRunner in mode 0
                // calling startRestore only when every one is granted. With none missing, the
                // restore starts at once.
                if(permissions.length > 0) {((ActivityExt) fragment.getContext()).requestPermissions(permissions, new DataRestoreRunner(fragment, 0));}
                else {fragment.startRestore();}
                break;
            default:
                fragment.prefs.putPreference("appDataRestored",Boolean.TRUE,true);
                ((MainActivity) fragment.requireActivity()).showMainView();
                ((ActivityExt) fragment.requireActivity()).showFragment(new TodoTaskFragment());
                break;
        }
    }
}
