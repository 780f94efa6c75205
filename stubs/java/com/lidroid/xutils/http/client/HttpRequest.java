// Stand-in for xUtils 2 (com.lidroid.xutils), not served on Maven Central: only the members this app calls.
package com.lidroid.xutils.http.client;

/**
 * Holds the request method enum that HttpUtils.send takes.
 */
public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
