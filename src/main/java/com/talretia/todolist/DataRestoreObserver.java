/*
 * Watches WorkManager status for the restore job and shows it on the restore screen. A running job
 * shows a progress message, and a finished one shows the job's output message and, on success,
 * moves to the main task list.
 */
package com.talretia.todolist;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.talretia.todolist.listener.ActivityExt;

import java.util.List;

public final class DataRestoreObserver implements Observer<List<WorkInfo>> {
    
    public final DataRestoreFragment fragment;
    
    public DataRestoreObserver(DataRestoreFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onChanged(List<WorkInfo> infos) {
        if(infos == null || infos.isEmpty()){return;}
        // Only the first WorkInfo in the list is read; ENQUEUED and BLOCKED states cause no
        // update.
        if(infos.get(0).getState().isFinished()) {
            Data data = infos.get(0).getOutputData();
            if(data != null) {
                // A missing or non-Boolean "error" value counts as false, so success is judged
                // from the output data alone, not from whether the job ended SUCCEEDED, FAILED or
                // CANCELLED.
                var error = (data.getKeyValueMap().get("error") instanceof Boolean) ? (Boolean) data.getKeyValueMap().get("error") : false;
                fragment.showStatus(data.getString("msg"), error,true);
                if(!error){
                    ((MainActivity) fragment.requireActivity()).showMainView();
                    ((ActivityExt) fragment.requireActivity()).showFragment(new TodoTaskFragment());
                }
            }
        }else if(infos.get(0).getState() == WorkInfo.State.RUNNING) {
            fragment.showStatus("Restoring Data...",false,false);
        }
    }
}
