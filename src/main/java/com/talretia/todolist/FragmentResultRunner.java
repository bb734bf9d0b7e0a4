/*
 * Reacts to results reported back to a fragment, with the mode chosen at construction. Modes 0 and
 * 1 pop one or two back stack entries, and any other mode shows a toast for the outcome of saving
 * a task.
 */
package com.talretia.todolist;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;

public final class FragmentResultRunner implements SimpleRunner {

    public final int mode;
    public final Fragment fragment;

    public FragmentResultRunner(Fragment fragment, int mode){
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public void onResult(Object data) {
        switch (mode){
            case 0:
                ((ActivityExt) fragment.getActivity()).popBackStackEntries(1);
                break;
            case 1:
                ((ActivityExt) fragment.getActivity()).popBackStackEntries(2);
                break;
            default:
                TodoTaskFragment fragment = (TodoTaskFragment) this.fragment;
                var bundle = (HashMapExt) data;
                if(bundle.getBoolean("error")){
                    // duplicateNameError is checked only when error is set, and it picks between
                    // the duplicate-name message and the generic one.
                    if (bundle.getBoolean("duplicateNameError")) {
                        Toast.makeText(fragment.requireContext(), "Task Already Exists", Toast.LENGTH_SHORT).show();
                    }else {
                        GlobalIns.getInstance().showToast(fragment.getContext(),"Error Occurred");
                    }
                }else{
                    GlobalIns.getInstance().showToast(fragment.getContext(),"Task Saved");
                }
                break;
        }
    }
}
