/*
 * Pairs a request with the raw bytes downloaded for it; data is set after construction.
 */
package app.timetable;

import app.request.RequestParams;

public class TimetableResult {
    public final RequestParams request;
    public byte[] data;

    public TimetableResult(RequestParams request) {
        this.request = request;
    }
}
