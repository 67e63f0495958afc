/*
 * Stores a given trip request in the connection actions' holder and, when the search trigger is
 * ANY_INPUT, reports the change to the request listener so a search can start at once.
 */
package app.planner;

import app.connection.request.TripRequest;

import de.talnolor.app.MainConfig;
import de.talnolor.data.request.ParameterChangeListener;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class RequestUpdateAction extends Lambda<Unit> implements Function0<Unit> {
    public final ConnectionRequestActions connectionActions;
    public final TripRequest requestParams;

    @Override
    public final Unit invoke() {
        this.connectionActions.requestHolder.set(this.requestParams);
        ConnectionRequestActions actions = this.connectionActions;
        // For other triggers the request is only stored; no change is reported.
        if (actions.searchTrigger == MainConfig.SearchTrigger.ANY_INPUT) {
            // The ANY source passes the trigger check in RequestParamsListener; the search still
            // needs both places set.
            actions.getRequestListener().onParameterChanged(ParameterChangeListener.ChangeSource.ANY);
        }
        return Unit.INSTANCE;
    }

    public RequestUpdateAction(ConnectionRequestActions connectionActions, TripRequest requestParams) {
        super(0);
        this.connectionActions = connectionActions;
        this.requestParams = requestParams;
    }
}
