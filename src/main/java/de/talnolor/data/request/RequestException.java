/*
 * Checked exception wrapping a RequestError, with the code, detail and message formatted as "code
 * (detail): message".
 */
package de.talnolor.data.request;

public class RequestException extends Exception {

    public final RequestError error;

    public RequestException(RequestError error) {
        super(String.format("%s (%s): %s", error.code, error.detail, error.message));
        this.error = error;
    }
}
