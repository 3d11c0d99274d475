/*
 * Stand-in for Fast Android Networking's ANError, because Maven Central does not serve that
 * library. Error code 0 means the request did not reach a server (errorDetail "connectionError");
 * otherwise the code is the HTTP status and the body is the server's reply text.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private static final String CONNECTION_ERROR = "connectionError";
    private static final String SERVER_ERROR = "serverError";

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /** A request that failed before any reply arrived. */
    public ANError(Throwable cause) {
        super(cause);
        this.errorCode = 0;
        this.errorBody = null;
        this.errorDetail = CONNECTION_ERROR;
    }

    /** A reply whose HTTP status was not 2xx. */
    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = SERVER_ERROR;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
