// Stand-in for Fast Android Networking's error (com.androidnetworking.error.ANError), which is not
// served here: what a failed request hands to onError: the reply body ("" when there was none) and
// a detail of what went wrong, which is also the message.
package com.androidnetworking.error;

/**
 * The library's ANError also carries getErrorCode(), the HTTP status; this one has none.
 */
public class ANError extends Exception {

    private final String errorBody;

    public ANError(String errorBody, String errorDetail) {
        super(errorDetail);
        this.errorBody = errorBody == null ? "" : errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return getMessage();
    }
}
