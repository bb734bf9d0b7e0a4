/*
 * Runnable that cancels the held ScheduledFuture when run; both mode branches do the same thing,
 * so mode only tells instances apart.
 */
package androidx.camera.core.impl.utils.futures;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledFutureCanceller implements Runnable {
    public final int mode;

    public final ScheduledFuture future;

    public ScheduledFutureCanceller(ScheduledFuture scheduledFuture, int i) {
        this.mode = i;
        this.future = scheduledFuture;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Passing true interrupts the task if it is running; on a future that has already
                // finished or been cancelled the call has no effect.
                this.future.cancel(true);
                break;
            default:
                this.future.cancel(true);
                break;
        }
    }
}
