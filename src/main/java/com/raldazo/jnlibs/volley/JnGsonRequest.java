/*
 * Volley request that turns a response body into an object of the given class with Gson. One
 * constructor builds a GET with no parameters and the other a POST whose map Volley sends through
 * getParams. parseNetworkResponse runs off the main thread and returns either the parsed object
 * with cache headers or a ParseError. Volley then delivers a success to the listener through
 * deliverResponse.
 */
package com.raldazo.jnlibs.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 描述：返回结果用Gson解析的Volley请求<br/>
 * 注：不带参数的构造为GET请求，带参数的构造为POST请求（参数放在表单里）
 */
public class JnGsonRequest<T> extends Request<T> {

    /**
     * Each request has its own Gson instance with default settings.
     */
    private final Gson gson = new Gson();
    /**
     * The target class; generic types cannot be given this way, so the class passed must be a
     * concrete type.
     */
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    /**
     * GET请求
     */
    public JnGsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.params = null;
        this.listener = listener;
    }

    /**
     * POST请求
     * @param params 表单参数
     */
    public JnGsonRequest(String url, Map<String, String> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For GET this is null; for POST, Volley form-encodes the map as the request body.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String json = new String(response.data, "UTF-8");
            // The cache entry comes from the response headers, so Volley's cache follows the
            // server's caching rules.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both caught exceptions become a ParseError, which Volley passes to the error
            // listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Called by Volley on the main thread only for successful parses.
        listener.onResponse(response);
    }
}
