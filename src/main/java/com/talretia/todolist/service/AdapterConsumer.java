/*
 * Forwards the outcome of an RxJava stream to an AdapterRunner. Kind 0 treats the value as a
 * loaded list, and any other kind treats it as an error.
 */
package com.talretia.todolist.service;

import com.talretia.todolist.widget.adapter.AdapterRunner;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class AdapterConsumer implements Consumer {
    
    public final AdapterRunner adapter;
    public final int kind;
    
    public AdapterConsumer(final AdapterRunner adapter, final int kind) {
        
        this.kind = kind;
        this.adapter = adapter;
    }
    
    @Override
    public void accept(final Object value) {
        
        // Kind 0 passes the list with the error flag false. Every other kind passes a null list
        // with the flag true, so the throwable is never handed on.
        switch (kind) {
            
            case 0 -> {
                
                final List list = (List) value;
                adapter.onLoaded(list, false);
            }
            default -> {
                
                final Throwable throwable = (Throwable) value;
                adapter.onLoaded(null, true);
            }
        }
    }
}
