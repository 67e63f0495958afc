package de.talnolor.notification.service;

/**
 * Progress and outcome of a request to the push server. Cancelling the progress dialog comes
 * through DialogInterface.OnCancelListener.
 */
public interface RequestCallback {

    void onShowProgress();

    void onError(CharSequence message);

    void onSuccess();
}
