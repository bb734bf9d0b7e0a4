/*
 * Scheduled task that fails a completer with a TimeoutException once the timeout elapses; the
 * message names both the watched future and the limit.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

public final class TimeoutCallable implements Callable {

    public final CallbackToFutureAdapter.Completer completer;

    public final ListenableFuture future;
    public final long timeoutMillis;

    public TimeoutCallable(CallbackToFutureAdapter.Completer completer, ListenableFuture listenableFuture, long j) {
        this.completer = completer;
        this.future = listenableFuture;
        this.timeoutMillis = j;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // setException returns false and changes nothing if the completer was already set. With
        // timeoutMillis 500 the message ends "is not done within 500 ms."
        return this.completer.setException(new TimeoutException("Future[" + this.future + "] is not done within " + this.timeoutMillis + " ms."));
    }
}
