package app.connection.details;

import app.request.RequestParams;

/**
 * Receives request parameters of type T through onChanged or onResult.
 */
public interface ResultCallback<T extends RequestParams> {

    void onChanged(T result);

    void onResult(T result);
}
