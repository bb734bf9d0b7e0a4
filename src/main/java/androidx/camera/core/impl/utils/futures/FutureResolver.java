/*
 * Wraps an existing ListenableFuture for CallbackToFutureAdapter. attachCompleter links the
 * supplied completer to the held future and returns a label naming the path taken; both paths use
 * the executor from CameraXExecutors.a(). Mode 0 passes the future and completer to Futures.j with
 * a false flag, and any other mode adds a listener to the future that is built from the completer.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

public final class FutureResolver implements CallbackToFutureAdapter.Resolver {
    public final int mode;

    public final ListenableFuture future;

    public FutureResolver(int mode, ListenableFuture listenableFuture) {
        this.mode = mode;
        this.future = listenableFuture;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.mode) {
            case 0:
                Futures.j(false, this.future, completer, CameraXExecutors.a());
                // The returned string becomes the adapter future's debug tag and has no effect on
                // completion.
                return "nonCancellationPropagating[" + this.future + "]";
            default:
                this.future.addListener(new androidx.camera.core.impl.a_2(completer, 4), CameraXExecutors.a());
                return "transformVoidFuture [" + this.future + "]";
        }
    }
}
