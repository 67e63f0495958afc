package de.talnolor.ui.notification.viewmodel;

import app.connection.request.TripRequest;
import notification.push.PushAboActions;

/**
 * Receives the request rebuilt from a connection subscription and hands it to the list's listener
 * as a search for alternatives. No subscription goes with it, so the search is a plain one, as in
 * PushAboActions.openPlannerScreen.
 */
class AlternativesCallback implements PushAboActions.RequestParamsListener {

    private final MessageList messageList;

    AlternativesCallback(MessageList messageList) {
        this.messageList = messageList;
    }

    @Override
    public void accept(TripRequest request) {
        messageList.listener.showIntervalSearch(null, request);
    }
}
