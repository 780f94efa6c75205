// Stand-in for xUtils 2 (com.lidroid.xutils), not served on Maven Central: only the members this app calls.
package com.lidroid.xutils.http;

/**
 * The result of a successful request.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
