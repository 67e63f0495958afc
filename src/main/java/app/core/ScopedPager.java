package app.core;

import kotlinx.coroutines.flow.Flow;
import flow.MapFlow;
import flow.StateFlow;
import scopes.Scope;

public final class ScopedPager<T> {

    public final Scope scope;
    public final PagedData<T> parent;
    public final ScopedFlow<T> flow;
    public final PagingEmitter emitter;

    /**
     * The parent's flow is first wrapped by a StateFlow using the event continuation. That result
     * is wrapped by a MapFlow using the snapshot continuation, and the final flow is bound to
     * scope.
     */
    public ScopedPager(final Scope scope, final PagedData parent, PagingEmitter pagingEmitter, int flags) {
        super();
        this.scope = scope;
        this.parent = parent;
        // the given emitter is not kept
        this.emitter = null;
        Flow parentFlow = parent.flow;
        EmitEventsContinuation emitEventsContinuation = new EmitEventsContinuation(this, null);
        StateFlow stateFlow = new StateFlow(parentFlow, emitEventsContinuation);
        EmitSnapshotContinuation emitSnapshotContinuation = new EmitSnapshotContinuation(this, null);
        MapFlow mapFlow = new MapFlow(stateFlow, emitSnapshotContinuation);
        this.flow = new ScopedFlow<>(mapFlow, scope);
    }
}
