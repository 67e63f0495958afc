/*
 * Defers one of three unrelated UI-side jobs as a Runnable. The constructor that is chosen sets
 * kind, and run() casts the four generic slots back to the types that constructor took. Kind 0
 * carries out a group action for a set of request ids on a ConnectionGroup: it reuses cached entry
 * results or hands the action to each idle entry, then lets the group finish once nothing is
 * pending. Kind 1 replaces a fragment's dialog with a new cancellable message dialog. Kind 2
 * closes a progress dialog, shows a toast and refreshes the listener's screen.
 */
package app.connections;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;


import app.connection.details.ProgressListener;
import app.connection.request.RequestListener;
import app.format.ToastUtils;
import app.journey2.ConnectionList;

import de.talnolor.ui.planner.screen.ConnectionListScreen;

import androidx.appcompat.app.AlertDialog;

import java.util.LinkedList;
import java.util.Objects;

import push.BaseMessageFragment;

/**
 * Everything a run needs is captured at construction, so the task can be handed to
 * AppUtils.runOnUiThread and executed later without going back to its creator.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch of run() and is fixed by the constructor; run() treats any value other
     * than 0 and 1 like 2.
     */
    public final int kind;
    /**
     * Untyped argument slots whose meaning depends on kind; run() casts them back to the
     * constructor's parameter types.
     */
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind 0: requestIds is iterated twice in run(), so it must be re-iterable, such as a List;
     * refreshParams may be null only for actions that do not read it (see the ordinal dispatch in
     * run).
     */
    public BackgroundTask(ConnectionGroup connectionGroup, RequestListener.RequestAction requestAction, Iterable requestIds,
                          ConnectionGroup.RefreshParams refreshParams) {
        this.kind = 0;
        this.target = connectionGroup;
        this.first = requestAction;
        this.second = requestIds;
        this.third = refreshParams;
    }

    /**
     * Kind 1: message is shown in a dialog built from context, and onCancelListener is installed
     * on that dialog.
     */
    public BackgroundTask(BaseMessageFragment fragment, Context context, String message,
                          DialogInterface.OnCancelListener onCancelListener) {
        this.kind = 1;
        this.target = fragment;
        this.first = context;
        this.second = message;
        this.third = onCancelListener;
    }

    /**
     * Kind 2: progressListener must be non-null, because run() checks it before dismissing
     * progressDialog.
     */
    public BackgroundTask(ProgressListener progressListener, ProgressDialog progressDialog, Context context,
                          CharSequence text) {
        this.kind = 2;
        this.target = progressListener;
        this.first = progressDialog;
        this.second = context;
        this.third = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ConnectionGroup connectionGroup = (ConnectionGroup) this.target;
                RequestListener.RequestAction requestAction = (RequestListener.RequestAction) this.first;
                Iterable requestIds = (Iterable) this.second;
                ConnectionGroup.RefreshParams refreshParams = (ConnectionGroup.RefreshParams) this.third;
                connectionGroup.configuration.getId();
                Objects.toString(requestAction);
                // The group's state is set before anything below because matchesAction,
                // finishIfReady and the entry dispatch all read it.
                connectionGroup.state = requestAction;
                // Listeners hear about the new action before any result is trimmed or any request
                // starts.
                connectionGroup.listener.onActionCancelled(requestAction);
                // For a search, the results of the affected ids are dropped from the merged
                // result. Example: with ids A and B merged and only A in requestIds, A's list is
                // removed and the items are rebuilt from B alone.
                if (connectionGroup.state == RequestListener.RequestAction.SEARCH) {
                    ConnectionGroupResult groupResult = connectionGroup.result;
                    if (groupResult != null && groupResult.getSize() > 0) {
                        for (String requestId : (Iterable<String>) requestIds) {
                            groupResult.resultsByRequestId.remove(requestId);
                        }
                        groupResult.rebuild();
                        // The trimmed result is announced only when something is left; an empty
                        // result is not reported here.
                        if (connectionGroup.result.getSize() > 0) {
                            connectionGroup.configuration.getId();
                            connectionGroup.result.getSize();
                            connectionGroup.listener.onActionStarted(connectionGroup.state, connectionGroup.result);
                        }
                    }
                }
                // Clears the previous outcome so onRequestFailed can record the first outcome of
                // this action and finishIfReady does not report a stale error.
                connectionGroup.lastRequestResult = null;
                LinkedList<String> startIds = new LinkedList<>();
                // Only ids with a registered entry become pending; unknown ids are skipped and
                // never block finishing.
                for (String requestId : (Iterable<String>) requestIds) {
                    if (connectionGroup.connections.containsKey(requestId)) {
                        startIds.add(requestId);
                        connectionGroup.pendingIds.add(requestId);
                    }
                }
                for (String requestId : startIds) {
                    // An id may already have left pendingIds during an earlier iteration, for
                    // example when an entry callback finished it, so it is checked again.
                    if (requestId != null && connectionGroup.pendingIds.contains(requestId)) {
                        RequestEntry requestEntry = connectionGroup.connections.get(requestId);
                        RequestListener.RequestAction groupState = connectionGroup.state;
                        ConnectionList connectionList = requestEntry.connectionList;
                        // Vorhandenes Ergebnis ohne offene Anfrage direkt übernehmen
                        boolean useCached = connectionList != null && connectionList.getRequest() == null;
                        if (useCached) {
                            // Whether a cached list is enough depends on the action's ordinal: 0
                            // always accepts it, 5 needs a first connection, 6 needs a last
                            // connection, and any other ordinal ignores the cache and dispatches
                            // instead.
                            int ordinal = groupState.ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 5) {
                                    useCached = ordinal == 6 && requestEntry.connectionList.getLastConnection() != null;
                                } else {
                                    useCached = requestEntry.connectionList.getFirstConnection() != null;
                                }
                            }
                        }
                        if (useCached) {
                            connectionGroup.configuration.getId();
                            connectionGroup.applyResult(connectionGroup.state, requestId, requestEntry.connectionList);
                            // An id answered from cache is done at once, so it no longer counts as
                            // pending.
                            connectionGroup.pendingIds.remove(requestId);
                        } else {
                            // Only an idle entry (state NOP) receives the action. The id stays
                            // pending until that entry's callbacks reach GroupRequestListener,
                            // which removes it.
                            if (requestEntry.getState() == RequestListener.RequestAction.NOP) {
                                connectionGroup.configuration.getId();
                                // Ordinals 2 and 7 read refreshParams, so these actions must be
                                // started with non-null params; the other ordinals ignore it.
                                switch (connectionGroup.state.ordinal()) {
                                    case 0:
                                        requestEntry.runAction();
                                        continue;
                                    case 1:
                                        requestEntry.onStart();
                                        continue;
                                    case 2:
                                        requestEntry.onConnectionChanged(refreshParams.connection, refreshParams.time);
                                        continue;
                                    case 3:
                                        requestEntry.onSearchFinished();
                                        continue;
                                    case 4:
                                        requestEntry.onRefresh();
                                        continue;
                                    case 5:
                                        requestEntry.onCancel();
                                        continue;
                                    case 6:
                                        requestEntry.onReset();
                                        continue;
                                    case 7:
                                        requestEntry.scrollTo(refreshParams.connection, refreshParams.start,
                                                refreshParams.ascending, refreshParams.count);
                                        continue;
                                    default:
                                        continue;
                                }
                            } else if (!connectionGroup.matchesAction(requestEntry.getState(), connectionGroup.state)) {
                                // An entry busy with an unrelated action cannot serve this one, so
                                // the id is dropped from pending instead of blocking the finish.
                                connectionGroup.pendingIds.remove(requestId);
                            } else {
                                // An entry already running a matching action, such as REFRESH_ALL
                                // while SEARCH is requested, stays pending and its running request
                                // is awaited.
                                connectionGroup.configuration.getId();
                            }
                        }
                    }
                }
                // Reports completion or the first error right away if every id was served from
                // cache or dropped; otherwise the entry callbacks finish the action later.
                connectionGroup.finishIfReady();
                return;
            }
            case 1: {
                BaseMessageFragment baseMessageFragment = (BaseMessageFragment) this.target;
                Context context = (Context) this.first;
                String message = (String) this.second;
                DialogInterface.OnCancelListener onCancelListener = (DialogInterface.OnCancelListener) this.third;
                // Dismissing the previous dialog first keeps at most one of these dialogs open per
                // fragment.
                AlertDialog loadingDialog = baseMessageFragment.alertDialog;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setOnCancelListener(onCancelListener);
                // show() returns the dialog it displayed, and it is stored so the next kind-1 run
                // can dismiss it.
                baseMessageFragment.alertDialog = builder.show();
                return;
            }
            default: {
                ProgressListener progressListener = (ProgressListener) this.target;
                ProgressDialog progressDialog = (ProgressDialog) this.first;
                Context context = (Context) this.second;
                CharSequence text = (CharSequence) this.third;
                // Fails with NullPointerException before the dialog is touched if no listener was
                // given.
                Objects.requireNonNull(progressListener);
                progressDialog.dismiss();
                ToastUtils.showShortToast(context, text);
                // The listener's screen is redrawn last, after the dialog is closed and the toast
                // is posted.
                ConnectionListScreen.refreshScreen(progressListener.screen);
                return;
            }
        }
    }
}
