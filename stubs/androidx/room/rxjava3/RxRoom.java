/*
 * Stand-in for androidx.room:room-rxjava3's RxRoom, which Maven Central does not serve. It holds only
 * the two members the repository calls, built on the served RxJava 3 and Room's invalidation tracker.
 */
package androidx.room.rxjava3;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableOnBackpressureLatest;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class RxRoom {

    private RxRoom() {
    }

    /** Emits the query's result on subscription and again each time one of the tables changes. */
    @SuppressWarnings("unchecked")
    public static <T> FlowableOnBackpressureLatest<T> createFlowable(RoomDatabase db, String[] tableNames, Function1<SQLiteConnection, ?> block) {
        return new FlowableOnBackpressureLatest<>(Flowable.<T>create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext((T) DBUtil.performBlocking(db, true, false, block));
                    }
                }
            };
            db.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> db.getInvalidationTracker().removeObserver(observer));
            emitter.onNext((T) DBUtil.performBlocking(db, true, false, block));
        }, BackpressureStrategy.LATEST), null);
    }

    /** Runs the write in a transaction when subscribed, and completes or reports its error. */
    public static CompletableCreate createCompletable(RoomDatabase db, Function1<SQLiteConnection, ?> block) {
        return new CompletableCreate(emitter -> {
            try {
                DBUtil.performBlocking(db, false, true, block);
                emitter.onComplete();
            } catch (Throwable error) {
                emitter.tryOnError(error);
            }
        });
    }
}
