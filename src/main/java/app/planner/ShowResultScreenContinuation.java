/*
 * Shows a finished trip request on a result screen, run as a coroutine body launched from
 * ConnectionRequestActions.RequestCallback. Without a result screen in the actions, it creates a
 * new one and opens it at slot 7. Otherwise it reuses or creates a ConnectionListScreen, hides its
 * header and puts it in as the bottom screen of the existing result screen, linking the two both
 * ways. The flag decides whether the screen starts a search or only shows the request.
 */
package app.planner;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.binding.ToolbarDialogFragment;
import app.connection.details.CombinedConnectionResultScreen;
import app.connection.details.ResultCallback;
import app.connection.details.ResultScreens;
import app.connection.request.TripRequest;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import de.talnolor.app.ViewNavigator;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.ResultKt;

@DebugMetadata(c = "de.talnolor.ui.planner.ConnectionRequestActions$showResultScreen$1", f = "ConnectionRequestActions.kt", l = {}, m = "invokeSuspend")
public final class ShowResultScreenContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionRequestActions connectionActions;
    public final TripRequest requestParams;
    public final boolean resultScreenFlag;

    public ShowResultScreenContinuation(ConnectionRequestActions connectionRequestActions, TripRequest tripRequest, boolean resultScreenFlag, Continuation continuation) {
        super(2, continuation);
        this.connectionActions = connectionRequestActions;
        this.requestParams = tripRequest;
        this.resultScreenFlag = resultScreenFlag;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Makes a fresh copy bound to the given completion and carrying the same actions, request
        // and flag.
        return (Continuation<Unit>) (Continuation) new ShowResultScreenContinuation(this.connectionActions, this.requestParams, this.resultScreenFlag, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation completion = (Continuation) obj2;
        // Each call runs the body at once on a new copy, with Unit as the incoming result, and
        // returns Unit.
        ShowResultScreenContinuation continuation = new ShowResultScreenContinuation(this.connectionActions, this.requestParams, this.resultScreenFlag, completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result passed in is a failure.
        ResultKt.throwOnFailure(result);
        CombinedConnectionResultScreen resultScreen = this.connectionActions.fragment;
        if (resultScreen == null) {
            ResultScreens.Holder holder = ResultScreens.create(null);
            ResultCallback<TripRequest> searchable = holder.searchable;
            TripRequest tripRequest = this.requestParams;
            // True starts a search on the new screen; false only shows the request.
            if (this.resultScreenFlag) {
                searchable.startSearch(tripRequest);
            } else {
                searchable.showRequest(tripRequest);
            }
            ViewNavigator viewNavigation = this.connectionActions.viewNavigation;
            ToolbarDialogFragment toolbarDialogFragment = holder.screen;
            viewNavigation.showViewAt(toolbarDialogFragment, 7);
        } else {
            ToolbarDialogFragment bottomScreen = resultScreen.bottomScreen;
            // The bottom screen is reused only when it already is a ConnectionListScreen; anything
            // else is replaced by a new one.
            ConnectionListScreen screen = (ConnectionListScreen) (!(bottomScreen instanceof ConnectionListScreen)
                    ? null : bottomScreen);
            if (screen == null) {
                screen = new ConnectionListScreen(null, false);
            }
            TripRequest tripRequest = this.requestParams;
            if (this.resultScreenFlag) {
                screen.startSearch(tripRequest);
            } else {
                screen.showRequest(tripRequest);
            }
            // The flag is set even when no header view exists yet.
            screen.headerHidden = true;
            View headerView = screen.headerView;
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            CombinedConnectionResultScreen currentScreen = this.connectionActions.fragment;
            if (currentScreen != null) {
                // The fragment is swapped in only while the result screen has a view.
                // commitAllowingStateLoss does not throw after the state is saved, and the swap is
                // kept off the back stack.
                if (currentScreen.getView() != null) {
                    FragmentManager childFragmentManager = currentScreen.getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    transaction.disallowAddToBackStack();
                    transaction.replace(de.talnolor.common.R.id.uplanner_bottom_screen, screen);
                    transaction.commitAllowingStateLoss();
                }
                // The old bottom screen is unlinked before the new one is linked. When the reused
                // screen is the same object, it is linked again on the next step.
                ToolbarDialogFragment previousScreen = currentScreen.bottomScreen;
                if (previousScreen != null) {
                    previousScreen.nestedFragment = null;
                }
                screen.nestedFragment = currentScreen;
                currentScreen.bottomScreen = screen;
                if (currentScreen.getView() != null) {
                    // Binding needs the result screen's view; the change callback runs either way.
                    currentScreen.bindViewModel(screen);
                }
                currentScreen.onBottomScreenChanged();
            }
        }
        return Unit.INSTANCE;
    }
}
