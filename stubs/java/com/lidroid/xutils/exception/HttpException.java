// Stand-in for xUtils 2 (com.lidroid.xutils), not served on Maven Central: only the members this app calls.
package com.lidroid.xutils.exception;

/**
 * A failed request: the HTTP status code, or 0 when no response came (connection or I/O error).
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
