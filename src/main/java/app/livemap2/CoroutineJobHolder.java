package app.livemap2;

import java.util.Objects;

import app.util2.LocationParser;

import builders.ListUtils;

import scheduler.CoroutineContext;
import scheduler.CoroutineScopes;
import coroutines.CoroutineStart;
import scheduler.Dispatchers;
import coroutines.Job;

import functions.Callback1;

/**
 * Holds at most one pending and one running job; each start cancels both first.
 */
final public class CoroutineJobHolder {
    public Job job;
    public Job pendingJob;

    /**
     * Bit 4 selects the GLOBAL scope and bit 8 the DEFAULT dispatcher. When a bit is clear, the
     * value stays null and goes to the not-null checks, so i = 12 supplies both defaults.
     */
    public static void start$default(
            CoroutineJobHolder coroutineJobHolder,
            final Callback1 callback1,
            final Callback1 callback12,
            CoroutineStart coroutineStart,
            CoroutineContext coroutineContext,
            int i
            ) {
        CoroutineScopes coroutineScope;
        if ((i & 4) != 0) {
            coroutineScope = CoroutineScopes.GLOBAL;
        } else {
            coroutineScope = null;
        }
        CoroutineContext dispatcher;
        if ((i & 8) != 0) {
            dispatcher = Dispatchers.DEFAULT;
        } else {
            dispatcher = null;
        }

        Objects.requireNonNull(coroutineJobHolder);
        LocationParser.checkParameterNotNull(coroutineScope, "scope");
        LocationParser.checkParameterNotNull(dispatcher, "dispatcher");

        // Earlier jobs are cancelled before launching, so results from an older start cannot
        // outlive a newer one.
        coroutineJobHolder.cancelJobs();

        coroutineJobHolder.pendingJob = ListUtils
                .launch(
                        coroutineScope,
                        dispatcher,
                        0,
                        new ItemListAdapter(
                                coroutineJobHolder,
                                callback1,
                                callback12, null),
                        2,
                        null
                        );
    }

    /**
     * Cancels both jobs, then clears both fields. With no jobs held, this only leaves the fields
     * null.
     */
    public final void cancelJobs() {
        Job job2 = this.pendingJob;

        if (job2 != null) {
            Job.DefaultImpls.cancel$default(job2, null, 1, null);
        }

        Job job = this.job;

        if (job != null) {
            Job.DefaultImpls.cancel$default(job, null, 1, null);
        }

        this.pendingJob = null;
        this.job = null;
    }
};
