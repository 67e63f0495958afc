package app.connection.details;

import app.request.RequestParams;

/**
 * Receives request parameters of type T: showRequest shows them, startSearch also searches them.
 */
public interface ResultCallback<T extends RequestParams> {

    void showRequest(T result);

    void startSearch(T result);
}
