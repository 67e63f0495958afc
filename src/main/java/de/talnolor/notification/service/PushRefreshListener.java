package de.talnolor.notification.service;

/**
 * Results of a push subscription sync.
 */
public interface PushRefreshListener {

    void onRefreshed();

    void onRefreshFailed();

    void onMessage(CharSequence message);
}
