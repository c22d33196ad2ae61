/*
 * Maps bid server status codes to short messages, with UNKNOWN for any code not listed.
 */
package com.jh.dbtbid.http.util;

/** HTTP statuses of the bid server with their messages. */
public enum HttpStatusCode {
    OK(200, "ok"),
    NO_CONTENT(204, "no bid"),
    BAD_REQUEST(400, "invalid request"),
    SERVER_ERROR(500, "server error"),
    UNKNOWN(-1, "unknown error");

    private final int code;
    private final String errorMessage;

    HttpStatusCode(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    /**
     * Searches the constants in order. For example, 204 gives NO_CONTENT, while 302 matches
     * nothing and falls through to UNKNOWN.
     */
    public static HttpStatusCode getValue(int code) {
        for (HttpStatusCode status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNKNOWN;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
