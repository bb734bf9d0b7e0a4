/*
 * Handles the media picker sheet's buttons. Mode 0 just closes the sheet, and any other mode
 * copies the selected media into the task being edited and then closes it. The copy runs
 * MediaFileCopyTask on an I/O thread and delivers its result on the main thread to
 * TaskSaveCallback in mode 7. Meanwhile the task save fragment shows loading and an attach
 * indicator.
 */
package com.talretia.todolist;

import android.view.View;

import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.util.GlobalIns;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableFromCallable;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public final class MediaPickerClickListener implements View.OnClickListener {

    public final int mode;
    public final MediaPickerSheet sheet;

    public MediaPickerClickListener(MediaPickerSheet sheet, int mode) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        switch(mode) {
            case 0:
                sheet.dismiss();
                break;
            default:
                // Without a task save fragment there is nothing to attach to, so the sheet just
                // closes.
                if(sheet.taskSaveFragment != null) {
                    var attachments = new ArrayList<>(sheet.adapter.selectedFiles.values());
                    var disposables = sheet.taskSaveFragment.disposables;
                    if(!((ActivityExt)sheet.taskSaveFragment.getActivity()).isStorageMounted()){
                        GlobalIns.getInstance().showToast(sheet.taskSaveFragment.getContext(),"Media storage is busy");
                    }
                    else if(!attachments.isEmpty()) {
                        ((ActivityExt) sheet.taskSaveFragment.getActivity()).setLoading(true);
                        sheet.taskSaveFragment.getAttachIndicator(attachments.size()).show();
                        // clear() runs before add(), so afterwards the fragment's disposables hold
                        // only this copy's subscriber.
                        disposables.clear();
                        Flowable flowable = new FlowableFromCallable<>(new MediaFileCopyTask(sheet.taskSaveFragment, attachments))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        // RequestMax asks for all items up front so the single result is not held
                        // back. Errors go to RxJava's missing-handler default rather than to
                        // TaskSaveCallback.
                        LambdaSubscriber subscriber = new LambdaSubscriber<>(new TaskSaveCallback(sheet.taskSaveFragment,7), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
                        flowable.subscribe(subscriber);
                        sheet.taskSaveFragment.subscriber = subscriber;
                        disposables.add(subscriber);
                    }
                }
                // Reached on every path of this mode, including busy storage and an empty
                // selection.
                sheet.dismiss();
                break;
        }
    }

}
