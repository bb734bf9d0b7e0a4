/*
 * Routes an RxJava emission to an AdapterRunner. Mode 0 passes the item on as a loaded list, and
 * any other mode prints the Throwable to standard output before reporting the load as failed.
 */
package com.talretia.todolist.service;

import com.talretia.todolist.widget.adapter.AdapterRunner;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class AdapterLoggingConsumer implements Consumer {
    public final AdapterRunner adapter;
    public final int mode;

    public AdapterLoggingConsumer(AdapterRunner adapterRunner, int mode) {
        this.mode = mode;
        this.adapter = adapterRunner;
    }

    @Override
    public final void accept(Object item) {
        switch (mode) {
            case 0:
                List list = (List) item;
                this.adapter.onLoaded(list, false);
                break;
            case 1:
            default:
                Throwable throwable = (Throwable) item;
                System.out.println(throwable);
                // The failure reaches onLoaded as a null list with the flag true, matching
                // AdapterListConsumer.
                this.adapter.onLoaded(null, true);
        }
    }
}
