/*
 * Keeps one process-wide Volley queue that uses a 1 MiB disk cache on external storage and an
 * HttpURLConnection stack. The first getInstance call builds and starts the queue, because the
 * constructor calls getRequestQueue. The cache folder path is read only at that moment, so
 * setCachePath has no effect on an existing queue. add gives each request a single attempt with
 * the caller's timeout.
 */
package com.raldazo.jnlibs.single;

import android.content.Context;
import android.os.Environment;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * 请求队列的单例类
 */
public class JnReqQueue {

    private static JnReqQueue single;

    private static Context context;

    private RequestQueue requestQueue;

    private String cachePath;

    private JnReqQueue(Context context) {
        // Stores the application context, so the Activity the caller passes in is not held by the
        // singleton.
        this.context = context.getApplicationContext();
        requestQueue = getRequestQueue();//创建requestQueue
    }

    /**
     * 获取唯一实例
     */
    public static synchronized JnReqQueue getInstance(Context context) {
        if (single == null) {
            single = new JnReqQueue(context);
        }
        return single;
    }

    /**
     * 获取请求队列
     */
    public RequestQueue getRequestQueue() {
        // The queue is built only once. Later calls return the same started queue.
        if (requestQueue == null) {
            File file = new File(getVolleyCachePath());
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
            // The cache is capped at 1024 * 1024 = 1,048,576 bytes.
            Cache cache = new DiskBasedCache(file, 1024 * 1024);

            // 使用 HttpURLConnection
            Network network = new BasicNetwork(new HurlStack());


            requestQueue = new RequestQueue(cache, network);
            // The queue is started as soon as it is created, so requests run as soon as they are
            // added.
            start();
        }
        return requestQueue;
    }

    /**
     * 设置缓存目录，相对于外部存储根目录
     */
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getVolleyCachePath() {
        // When external storage is not mounted, an empty string is returned. Otherwise the result
        // is the storage root, then "/", then cachePath, for example root plus "/volley" when
        // cachePath is "volley".
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir != null ? sdDir.toString() + "/" + cachePath : "";
    }

    public <T> void add(Request<T> request) {
        add(request, DefaultRetryPolicy.DEFAULT_TIMEOUT_MS);
    }

    public <T> void add(Request<T> request, int timeout) {
        // Zero retries means each request is sent once. The timeout is in milliseconds.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses getRequestQueue rather than the field, so the queue is created here if it does not
        // exist yet.
        getRequestQueue().add(request);
    }

    /**
     * 停止队列中任务调度
     */
    public void stop() {
        // Stops the dispatchers. Queued requests wait until start is called again.
        requestQueue.stop();
    }

    /**
     * 开始队列中任务调度
     */
    public void start() {
        requestQueue.start();
    }
}
