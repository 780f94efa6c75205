/*
 * Abstract base for one API call whose JSON reply Gson turns into a JnBean subtype. Subclasses
 * supply the base URL and the separators and pattern used to build query strings. start builds the
 * URL and, for POST, the form map, each with os, os_ver and ver added. It may serve a cached reply
 * first, then queues a JnGsonRequest on the shared JnReqQueue. A reply passes the DATA_RECEIVED
 * hook, then valid(context) decides between onSuccess and onFailure. Volley errors reach onFailure
 * as short messages from parseError. startWithSync instead performs a blocking GET outside the
 * queue.
 */
package com.raldazo.jnlibs.single;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.BitmapUtils;
import com.orhanobut.logger.Logger;
import com.raldazo.jnlibs.JnConstants;
import com.raldazo.jnlibs.bean.JnBean;
import com.raldazo.jnlibs.utils.JnUtils;
import com.raldazo.jnlibs.volley.JnGsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class JnRequest<T extends JnBean> {
    /**
     * This context is used for the shared queue, the version lookup and response validation. It is
     * also the tag that cancel(Context) matches.
     */
    private Context context;
    public static final int GET = 0;
    public static final int POST = 1;
    /**
     * Left at 0 (GET) when the one-argument constructor is used.
     */
    private int method;
    /**
     * In milliseconds. It is passed to JnReqQueue.add, which allows no retries.
     */
    private int timeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;//超时时间 2500

    private CacheCallBack<T> cacheCallBack;
    private BaseCallBack<T> callBack;
    /**
     * Maps a hook id to its callback. Only HOOK.DATA_RECEIVED is read, inside start.
     */
    private HashMap<Integer, CustomizeCallBack> backHashMap = new HashMap<Integer, CustomizeCallBack>();

    protected JnReqQueue reqQueue;
    protected Gson gson;

    public JnRequest(Context context) {
        this.context = context;
        init();
    }

    public JnRequest(Context context, int method) {
        this.context = context;
        this.method = method;
        init();
    }

    public JnRequest(Context context, int method, String api) {
        this.context = context;
        this.method = method;
        this.api = api;
        init();

    }

    /**
     * Must run after context is assigned, because it reads it. Each constructor calls it last.
     */
    public void init() {
        this.reqQueue = JnReqQueue.getInstance(context);
        this.gson = new GsonBuilder().create();
        this.os = JnConstants.CONFIG.OS;
        this.osVer = Build.VERSION.RELEASE;
        this.ver = JnUtils.getBuildVersion(context);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCallBack(BaseCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public void setCacheCallBack(CacheCallBack<T> cacheCallBack) {
        this.cacheCallBack = cacheCallBack;
    }

    public void setCustomizeCallBack(CustomizeCallBack customizeCallBack, int hook) {
        backHashMap.remove(hook);
        backHashMap.put(hook, customizeCallBack);
    }

    private String api;
    private String osVer;
    private int ver;
    private int os;

    public void setApi(String api) {
        this.api = api;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * For GET, the entries are URL-encoded into the query. For POST, getPostData adds os, os_ver
     * and ver to this same map object, including one supplied through setParameters.
     */
    protected Map<String, String> map = new HashMap<String, String>();

    /**
     * A null map makes the setParameter methods ignore their input. start then replaces the null
     * map with an empty one.
     */
    public void setParameters(Map<String, String> map) {
        this.map = map;
    }

    public void setParameter(String key, String value) {
        if (map != null) {
            // A null value is stored as an empty string.
            if (value == null)
                value = "";
            this.map.put(key, value);
        }
    }

    public void setParameter(String key, int value) {
        if (map != null) {
            this.map.put(key, String.valueOf(value));
        }
    }

    public void setParameter(String key, long value) {
        if (map != null) {
            this.map.put(key, String.valueOf(value));
        }
    }

    public void setParameter(String key, boolean value) {
        if (map != null) {
            // Booleans are sent as "1" or "0".
            this.map.put(key, value ? "1" : "0");
        }
    }

    public void start(Class<T> classType) {
        if (map == null) map = new HashMap<String, String>();

        String url = "";
        // Any method value other than GET takes the POST path.
        if (method == GET) {
            url = getGetUrl(getBaseUrl(), api);
        } else {
            url = getPostUrl(getBaseUrl(), api);
            map = getPostData(map);
        }
        //若存在缓存，则回调
        if(cacheCallBack != null){
            // Looks up the cache by the built URL. For POST, that URL contains only the base and
            // api, with no parameters.
            Cache.Entry entry = reqQueue.getRequestQueue().getCache().get(url);
            if(entry != null){
                // Decodes the cached bytes with the platform default charset.
                String cacheString = new String(entry.data);
                Logger.d("cache : " + cacheString);
                T cacheBean = gson.fromJson(cacheString, classType);
                boolean isReturn = cacheCallBack.onCache(cacheBean);
                // Returning false from onCache ends the call here, and no network request is made.
                if(!isReturn)
                    return;
            }
        }
        JnGsonRequest<T> gsonRequest = new JnGsonRequest<T>(url, map, classType,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        //先回调收到数据的自定义钩子
                        CustomizeCallBack dataReceivedCallBack = backHashMap.get(HOOK.DATA_RECEIVED);
                        if(dataReceivedCallBack != null){
                            boolean isRun = dataReceivedCallBack.onCustomize(response);
                            // Returning false from the hook drops the reply before validation, so
                            // neither onSuccess nor onFailure runs.
                            if(!isRun)
                                return;
                        }

                        // JnBean decides validity. An invalid reply reports its own description as
                        // the failure text.
                        if (response.valid(context)) {
                            if (callBack != null)
                                callBack.onSuccess(response);
                        } else {
                            if (callBack != null)
                                callBack.onFailure(response.getDesc());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callBack != null)
                    callBack.onFailure(parseError(error));
            }
        });
        // Tagging with the context lets cancel(Context) remove every request this context started.
        gsonRequest.setTag(context);
        reqQueue.add(gsonRequest, timeout);
    }

    public T startWithSync(Class<T> classType){
        // Always a GET, whatever method is set. The URL also includes any parameters in map. The
        // call blocks, and Android forbids network access like this on the main thread.
        HttpGet httpGet = new HttpGet(getGetUrl(getBaseUrl(), api));
        HttpResponse httpResponse;
        try {
            httpResponse = new DefaultHttpClient().execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                String response = EntityUtils.toString(entity);

                return new Gson().fromJson(response, classType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null for any status other than 200 and for any exception.
        return null;
    }

    public static void displayImageWithUrl(Context context, ImageView imageView, String url) {
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(imageView, url);
    }

    public static void cancel(Context context, String api) {
        // Cancels requests whose tag equals the api string. Requests from start are tagged with
        // the context instead.
        JnReqQueue.getInstance(context).getRequestQueue().cancelAll(api);
    }

    public static void cancel(Context context) {
        JnReqQueue.getInstance(context).getRequestQueue().cancelAll(context);
    }

    protected String parseError(VolleyError volleyError) {
        Logger.e(volleyError.getMessage());
        String errorMsg = null;
        // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested first or
        // it would get the server message.
        if (volleyError instanceof NoConnectionError) { //无网络连接
            errorMsg = "网络不给力";
        } else if (volleyError instanceof NetworkError) { //无法连接服务器
            errorMsg = "无法连接服务器";
        } else if (volleyError instanceof ServerError) { //服务器错误
            // That indicates that the server responded with an error response
            errorMsg = "服务器错误";
        } else if (volleyError instanceof AuthFailureError) {
            // That indicates that there was an Authentication Failure
            // while performing the request.
            errorMsg = "授权失败";
        } else if (volleyError instanceof ParseError) {
            // Indicates that the server's response could not be parsed.
            errorMsg = "解析失败";
        } else if (volleyError instanceof TimeoutError) { //请求超时
            // Indicates that the server did not respond to the request
            // within a specified amount of time.
            errorMsg = "请求超时";
        } else {
            // For other errors, the error's own message is used, or a fixed text when that message
            // is null.
            errorMsg = volleyError.getMessage() == null ? "服务端无返回信息" : volleyError.getMessage();
        }
        return errorMsg;
    }

    public abstract String getBaseUrl();
    public abstract String getParamFormat();
    public abstract String getParamAppend();
    public abstract String getActionAppend();

    /**
     * With "?" as the action separator, "&" as the parameter separator, "%s=%s" as the pattern,
     * base "B" and api "list", the result is "Blist?os=1&os_ver=9&ver=12&page=2". Only values are
     * URL-encoded; keys are appended unchanged. HashMap iteration order decides the order of the
     * extra parameters.
     */
    public String getGetUrl(String uri, String api) {
        StringBuilder sb = new StringBuilder();
        sb.append(uri).append(api);
        sb.append(getActionAppend())
          .append(String.format(getParamFormat(), "os", os));
        sb.append(getParamAppend())
          .append(String.format(getParamFormat(), "os_ver", osVer));
        sb.append(getParamAppend())
          .append(String.format(getParamFormat(), "ver", ver));
        if(map != null){
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value == null)
                    value = "";

                try {
                    // If UTF-8 were unsupported, the value would be appended unencoded after
                    // logging.
                    value = URLEncoder.encode(value,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.d(e.getMessage());
                }
                sb.append(getParamAppend())
                  .append(String.format(getParamFormat(), key, value));
            }

        }

        return sb.toString();
    }

    protected String getPostUrl(String baseUrl, String api) {
        return baseUrl + api;
    }

    protected Map<String, String> getPostData(Map<String, String> map){
        // Creates an empty map when none is given. Otherwise it modifies and returns the caller's
        // map.
        if(map == null)
            map = new HashMap<String, String>();

        map.put("os", String.valueOf(os));
        map.put("os_ver", osVer);
        map.put("ver", String.valueOf(ver));
        return map;
    }

    public interface BaseCallBack<T> {
        public void onSuccess(T response);

        public void onFailure(String error);
    }

    public interface CacheCallBack<T> {
        public boolean onCache(T response);
    }

    public interface CustomizeCallBack {
        public boolean onCustomize(Object response);
    }

    public class HOOK{
        /**
         * Key in backHashMap for the callback that sees each reply before validation.
         */
        public final static int DATA_RECEIVED = 1;//当收到服务器的数据
    }
}
