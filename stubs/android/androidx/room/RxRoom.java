// Stand-in for androidx.room:room-rxjava2 (not served here): RxRoom.createSingle.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    /** A Single that runs the callable on each subscription and emits its result. */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
