/*
 * Wraps one captured object and a fixed integer kind as a Runnable. Each run casts the object to
 * the type the chosen task needs and hands it to a static helper.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class c_2 implements Runnable {
    public final int c;
    public final Object d;

    public c_2(Object obj, int kind) {
        this.c = kind;
        this.d = obj;
    }

    // c selects which task is run with d
    @Override
    public final void run() {
        // Each case casts d, so a kind paired with an object of the wrong type throws
        // ClassCastException. Every kind above 3, or below 0, falls to the default and treats d as
        // a Future.
        switch (this.c) {
            case 0:
                AbstractExecutionThreadService$1.b((AbstractExecutionThreadService$1) this.d);
                return;
            case 1:
                JdkFutureAdapters.ListenableFutureAdapter.g((JdkFutureAdapters.ListenableFutureAdapter) this.d);
                return;
            case 2:
                WrappingExecutorService.d((Callable) this.d);
                return;
            case 3:
                ClosingFuture.a((AutoCloseable) this.d);
                return;
            default:
                Futures.b((Future) this.d);
                return;
        }
    }
}
