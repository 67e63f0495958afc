/*
 * Static helpers for running a no-argument action in two ways: runLocking runs it while holding a
 * ReentrantLock, and launch starts it in a new coroutine of a given scope.
 */
package concurrency;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import holders.Holder;

public final class CoroutineUtils {

        public static Holder lockHelper = new Holder(6);

        public static final void runLocking(ReentrantLock lock, Function0<Unit> action) {
            // Fails with a null-parameter exception naming the lock before any locking happens.
            Intrinsics.checkNotNullParameter(lock, "$this$runLocking");
            lock.lock();

            // Exceptions thrown by the action are ignored
            try {
                action.invoke();
            } catch (Throwable ignored) {
            }
            // The catch above takes every Throwable, so this unlock is reached whether the action
            // returns or throws, and each lock() gets exactly one unlock().
            lock.unlock();
        }

        /**
         * Runs the action in a new coroutine of the scope and returns at once, without waiting for
         * it to finish.
         */
        public static final Job launch(CoroutineScope scope, final Function0<Unit> action) {
            // EmptyCoroutineContext adds nothing to the scope's own context, and
            // CoroutineStart.DEFAULT schedules the coroutine at once.
            return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new Function2<CoroutineScope, Continuation<? super Unit>, Object>() {
                        @Override
                        public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
                            // The block never suspends and ignores its continuation; the action's
                            // result becomes the coroutine's result.
                            return action.invoke();
                        }
                    });
        }
}
