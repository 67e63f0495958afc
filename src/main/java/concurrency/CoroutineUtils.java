package concurrency;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

import app.util2.LocationParser;

import kotlin.jvm.functions.Function0;

import holders.Holder;

public final class CoroutineUtils {

        public static Holder lockHelper = new Holder(6);

        /**
         * Runs the action under the lock. Because every Throwable is caught, unlock is always
         * reached.
         */
        public static final void runLocking(ReentrantLock lock, Function0<Unit> action) {
            LocationParser.checkParameterNotNull(lock, "$this$runLocking");
            lock.lock();

            // Exceptions thrown by the action are ignored
            try {
                action.invoke();
            } catch (Throwable ignored) {
            }
            lock.unlock();
        }
}
