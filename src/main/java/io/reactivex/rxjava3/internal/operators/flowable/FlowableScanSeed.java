/*
 * Flowable operator whose ScanSeedSubscriber keeps a volatile terminal flag c, ignores items once
 * a terminal signal has arrived, and sends terminal signals, requests and cancellation through
 * a(), which is guarded by its AtomicInteger counter.
 */
package io.reactivex.rxjava3.internal.operators.flowable;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.subscriptions.EmptySubscription;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

public final class FlowableScanSeed<T, R> extends AbstractFlowableWithUpstream<T, R> {

    @Override
    public final void c(FlowableSubscriber subscriber) {
        try {
            throw null;
        } catch (Throwable e) {
            Exceptions.a(e);
            EmptySubscription.error(e, subscriber);
        }
    }

    protected FlowableScanSeed() {
        super(null);
    }

    public static final class ScanSeedSubscriber<T, R> extends AtomicInteger
            implements FlowableSubscriber<T>, Subscription {
        /**
         * The upstream subscription; validate accepts it only while it is still unset.
         */
        public Subscription d;
        /**
         * Set on the first onError or onComplete and checked first by every signal method.
         */
        public volatile boolean c;

        @Override
        public void e(Subscription s) {
            if (SubscriptionHelper.validate(d, s)) {
                this.d = s;
                throw null;
            }
        }

        @Override
        public void onNext(T t) {
            if (c) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                // On failure the upstream is cancelled before onError runs, so no further items
                // arrive.
                Exceptions.a(e);
                d.cancel();
                onError(e);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (c) {
                // An error after termination goes to the global RxJavaPlugins handler instead of
                // being signalled twice.
                RxJavaPlugins.onError(t);
                return;
            }
            c = true;
            a();
        }

        @Override
        public void onComplete() {
            if (c) {
                return;
            }
            c = true;
            a();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.f(n)) {
                BackpressureHelper.a(null, n);
                throw null;
            }
        }

        @Override
        public void cancel() {
            d.cancel();
            a();
        }

        public final void a() {
            // Only the call that moves the counter from 0 continues; concurrent callers only
            // increment it.
            if (getAndIncrement() == 0) {
                throw null;
            }
        }
    }
}
