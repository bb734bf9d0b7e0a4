/*
 * Builds a future from a source future that fails if the source has not finished within
 * timeoutMillis. attachCompleter first passes the completer and source to Futures.i. If the source
 * is still pending, it then schedules a timeout task on the given ScheduledExecutorService and
 * adds a listener that cancels that task once the source completes. Mode picks the timeout task:
 * TimeoutCallable in mode 0 and an e instance otherwise, each paired with a
 * ScheduledFutureCanceller.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TimeoutFutureResolver implements CallbackToFutureAdapter.Resolver {
    public final int mode;

    public final ListenableFuture future;
    public final ScheduledExecutorService service;
    public final long timeoutMillis;

    public TimeoutFutureResolver(ListenableFuture listenableFuture, ScheduledExecutorService scheduledExecutorService, long j, int i) {
        this.mode = i;
        this.future = listenableFuture;
        this.service = scheduledExecutorService;
        this.timeoutMillis = j;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.mode) {
            case 0:
                Futures.i(completer, this.future);
                // A source that has already finished needs no timer, so in that case nothing is
                // scheduled and no listener is added.
                if (!this.future.isDone()) {
                    // The delay and the error message share timeoutMillis. With 200, the task runs
                    // 200 ms after this call unless it is cancelled first.
                    ScheduledFuture<?> timeoutTask = this.service.schedule(new TimeoutCallable(completer, this.future, this.timeoutMillis), this.timeoutMillis, TimeUnit.MILLISECONDS);
                    final ListenableFuture listenableFuture = this.future;
                    // The listener runs once the source completes in any way and cancels the
                    // timer. If the timer has already fired, the cancel does nothing.
                    listenableFuture.addListener(new ScheduledFutureCanceller(timeoutTask, 0), CameraXExecutors.a());
                }
                return "TimeoutFuture[" + this.future + "]";
            default:
                Futures.i(completer, this.future);
                if (!this.future.isDone()) {
                    // Same flow as mode 0, except that the timeout task is an e built from 0, the
                    // completer and the source.
                    ScheduledFuture<?> timeoutTask2 = this.service.schedule(new e(0, completer, this.future), this.timeoutMillis, TimeUnit.MILLISECONDS);
                    final ListenableFuture listenableFuture2 = this.future;
                    listenableFuture2.addListener(new ScheduledFutureCanceller(timeoutTask2, 1), CameraXExecutors.a());
                }
                return "TimeoutFuture[" + this.future + "]";
        }
    }
}
