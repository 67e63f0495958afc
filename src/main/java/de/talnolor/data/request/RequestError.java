/*
 * Carries the outcome of a request as an error code plus an optional raw detail string and
 * human-readable message. The code NONE marks success, so one type reports both success and
 * failure, and isError and isOk are exact complements decided only by that code. The code is fixed
 * at construction, while detail and message stay mutable afterwards.
 */
package de.talnolor.data.request;

public class RequestError {
    /**
     * Outcome codes; only NONE counts as success, and every other constant, CANCELLED included,
     * makes isError return true.
     */
    public enum ErrorCode {
        NONE,
        CANCELLED,
        UNKNOWN,
        UPDATE_REQUIRED,
        AUTHENTIFICTAION,
        REQUEST_INVALID,
        REQUEST_INCOMPLETE,
        REQUEST_UNSUPPORTED,
        REQUEST_SEARCHMODE_IMPOSSIBLE,
        DEVICE_OFFLINE,
        SERVER_CONNECTION_ERROR,
        INTERNAL_STORAGE_ERROR,
        ONLINE_MATCH_FAILED,
        NO_RESPONSE,
        RESPONSE_EMPTY,
        RESULT_INVALID,
        RESULT_REQUEST_OUTDATED,

        P2W_FAILED,

        // SOT
        SOT_ERROR,
        SOT_BEFORE_START,
        SOT_AFTER_ARRIVAL,
        SOT_ALTERNATIVES_AT_DESTINATION,
        SOT_TRAIN_CANCELLED,
        SOT_RECONSTRUCTION_FAILED,
        SOT_EARLY,
        SOT_LATE,

        SCROLL_NOT_POSSIBLE,

        TRIPSEARCH_EMPTY_RESULT,
        TRAINSEARCH_EMPTY_RESULT,

        H_200, H_390, H_410, H_455, H_460,
        H_480, H_481, H_482, H_500, H_887,
        H_888, H_889, H_890, H_891, H_892,
        H_895, H_899, H_900, H_901, H_9220,
        H_9230, H_9240, H_9250, H_9260,
        H_9280, H_9300, H_9320, H_9360, H_9380, H_9400,

        // cgi error codes
        CGI_FAIL,
        CGI_MEMORY,
        CGI_COMMUNICATION,
        CGI_VERSION,

        CLOUD_WRITE_ERROR,
        CLOUD_READ_ERROR,
        CLOUD_PARSE_ERROR,

        HAMM,
        HAMM_LOAD,

        LOCATIONS_TOO_CLOSE,
        INVALID_CAPTCHA_TOKEN,

        GRAPH,
        SUB_GRAPH,
        VIEW,

        PLANRT_TOO_OLD,
    }

    /**
     * @see ErrorCode
     */
    public final ErrorCode code;

    /**
     * A raw detail information string for the code.
     */
    public String detail;

    /**
     * a human readable string describing the error case
     */
    public CharSequence message;

    /**
     * Message-only form: the code is always UNKNOWN and detail is null, for errors known only by
     * their text.
     */
    public RequestError(CharSequence message) {
        code = ErrorCode.UNKNOWN;
        detail = null;
        this.message = message;
    }

    /**
     * Leaves message null, which String.format in RequestException renders as the text "null".
     */
    public RequestError(ErrorCode code, String detail) {
        this.code = code;
        this.detail = detail;
        this.message = null;
    }

    public RequestError(ErrorCode code, String detail, CharSequence message) {
        this.code = code;
        this.detail = detail;
        this.message = message;
    }

    public boolean isError() {
        return code != ErrorCode.NONE;
    }

    public boolean isOk() {
        return code == ErrorCode.NONE;
    }
}
