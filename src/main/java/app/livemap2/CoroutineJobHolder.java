/*
 * Keeps at most one refresh-loop coroutine running for its owner. start$default resolves defaulted
 * arguments from a bit mask, cancels whatever jobs the holder still tracks, and launches the loop
 * built by JobHolderLoop.refreshLoop as pendingJob. cancelJobs cancels and forgets both tracked
 * jobs.
 */
package app.livemap2;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import kotlin.jvm.functions.Function1;

final public class CoroutineJobHolder {
    public Job job;
    /**
     * Job of the loop launched by the latest start$default; null before the first start and after
     * cancelJobs.
     */
    public Job pendingJob;

    /**
     * Bit 4 selects the GLOBAL scope and bit 8 the DEFAULT dispatcher. When bit 4 is clear, the
     * scope stays null and goes to the not-null check; when bit 8 is clear, the passed context
     * is used as the dispatcher, so i = 12 supplies both defaults.
     */
    public static void start$default(
            CoroutineJobHolder coroutineJobHolder,
            final Function1 callback1,
            final Function1 callback12,
            CoroutineStart coroutineStart,
            CoroutineContext coroutineContext,
            int i
            ) {
        GlobalScope coroutineScope;
        if ((i & 4) != 0) {
            coroutineScope = GlobalScope.INSTANCE;
        } else {
            coroutineScope = null;
        }
        CoroutineContext dispatcher;
        if ((i & 8) != 0) {
            dispatcher = Dispatchers.getDefault();
        } else {
            dispatcher = coroutineContext;
        }

        Objects.requireNonNull(coroutineJobHolder);
        // With bit 4 clear the scope is null at this point and the check fails, so callers need
        // bit 4 set.
        Intrinsics.checkNotNullParameter(coroutineScope, "scope");
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");

        // Cancelling first means a new start replaces the previous loop instead of running beside
        // it.
        coroutineJobHolder.cancelJobs();

        // Launch uses CoroutineStart.DEFAULT, so the loop is scheduled to run at once on the
        // chosen dispatcher.
        coroutineJobHolder.pendingJob = BuildersKt
                .launch(
                        coroutineScope,
                        dispatcher,
                        CoroutineStart.DEFAULT,
                        JobHolderLoop.refreshLoop(
                                coroutineJobHolder,
                                callback1,
                                callback12)
                        );
    }

    /**
     * Cancels pendingJob and then job, each only when it is set, and then clears both, so a second
     * call in a row does nothing.
     */
    public final void cancelJobs() {
        Job job2 = this.pendingJob;

        if (job2 != null) {
            job2.cancel(null);
        }

        Job job = this.job;

        if (job != null) {
            job.cancel(null);
        }

        // Clearing the references keeps a later call from cancelling finished jobs again.
        this.pendingJob = null;
        this.job = null;
    }
};
