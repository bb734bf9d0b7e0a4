/*
 * Declares two subscriber types for a ParallelFlowable, a plain one and a conditional one. Both
 * build on an abstract base that is at once the upstream subscriber, the Subscription handed
 * downstream and a Runnable. The base uses its own AtomicInteger value as a counter, so only the
 * caller who raises it from zero goes on to the next step.
 */
package io.reactivex.rxjava3.internal.operators.parallel;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.internal.schedulers.SchedulerMultiWorkerSupport;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.parallel.ParallelFlowable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

public final class ParallelRunOn<T> extends ParallelFlowable<T> {

    public static final class RunOnSubscriber<T> extends BaseRunOnSubscriber<T> {

        @Override
        public final void onSubscribe(Subscription c) {
            // The new subscription is kept only when none is stored yet.
            if (SubscriptionHelper.validate(this.c, c)) {
                this.c = c;
                throw null;
            }
        }

        @Override
        public final void run() {
            throw null;
        }
    }

    public static final class RunOnConditionalSubscriber<T> extends BaseRunOnSubscriber<T> {

        @Override
        public final void onSubscribe(Subscription c) {
            if (SubscriptionHelper.validate(this.c, c)) {
                this.c = c;
                throw null;
            }
        }

        @Override
        public final void run() {
            throw null;
        }
    }

    public abstract static class BaseRunOnSubscriber<T>
    extends AtomicInteger
    implements FlowableSubscriber<T>, Subscription, Runnable {

        public Subscription c;

        /**
         * Set by cancel and never cleared here.
         */
        public volatile boolean g;

        /**
         * Set by onError or onComplete; once set, later onNext calls are ignored.
         */
        public volatile boolean d;
        public Throwable f;

        public int i;

        @Override
        public final void onNext(T t) {
            if (d) {
                return;
            }
            throw null;
        }

        @Override
        public final void onError(Throwable t) {
            // An error that arrives after termination goes to the global RxJava error handler
            // instead of being stored.
            if (d) {
                RxJavaPlugins.onError(t);
                return;
            }
            // The error is written before the volatile flag, so a thread that sees d as true also
            // sees f.
            f = t;
            d = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void onComplete() {
            if (d) {
                return;
            }
            d = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void cancel() {
            // The flag makes every cancel call after the first do nothing.
            if (!g) {
                g = true;
                c.cancel();
                throw null;
            }
        }

        @Override
        public final void request(long n) {
            // Only positive request amounts pass validate.
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.a(null, n);
                if (getAndIncrement() == 0) {
                    throw null;
                }
            }
        }
    }

    public final class MultiWorkerCallback implements SchedulerMultiWorkerSupport.WorkerCallback {

    }
}
