/*
 * Two suspending emit operations, each told which flow kind, paged data or page events, it
 * concerns.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface PagingEmitter {

    Object emitEvent(FlowType type, Continuation<? super Unit> cont);

    Object emitSnapshot(FlowType type, Continuation<? super Unit> cont);

    enum FlowType {
        PAGED_DATA_FLOW,
        PAGE_EVENT_FLOW
    }
}
