package app.core;

import androidx.paging.CachedPageEventFlow;
import androidx.paging.PagingData;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class ScopedPager<T> {

    public final CoroutineScope scope;
    public final PagingData<T> parent;
    public final CachedPageEventFlow<T> flow;
    public final PagingEmitter emitter;

    /**
     * The parent's flow is first wrapped by onStart using the event continuation. That result
     * is wrapped by onCompletion using the snapshot continuation, and the final flow is bound to
     * scope.
     */
    public ScopedPager(final CoroutineScope scope, final PagingData parent, PagingEmitter pagingEmitter, int flags) {
        super();
        this.scope = scope;
        this.parent = parent;
        // the given emitter is not kept
        this.emitter = null;
        Flow parentFlow = parent.flow;
        EmitEventsContinuation emitEventsContinuation = new EmitEventsContinuation(this, null);
        Flow stateFlow = FlowKt.onStart(parentFlow, emitEventsContinuation);
        EmitSnapshotContinuation emitSnapshotContinuation = new EmitSnapshotContinuation(this, null);
        Flow mapFlow = FlowKt.onCompletion(stateFlow, emitSnapshotContinuation);
        this.flow = new CachedPageEventFlow<>(mapFlow, scope);
    }
}
