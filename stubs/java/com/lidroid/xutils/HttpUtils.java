// Stand-in for xUtils 2 (com.lidroid.xutils), not served on Maven Central: only the members this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends a multipart/form-data request over HttpURLConnection on a background thread and reports
 * to the callback on the main looper.
 */
public class HttpUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String BOUNDARY = "----xutils-stand-in-boundary";

    /**
     * Returns nothing, whereas xUtils 2 returns an HttpHandler that can cancel the request; the
     * body is always sent as multipart/form-data, even with no file parts, where xUtils 2 uses
     * multipart only when there are files.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] body = multipartBody(params);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // onLoading is called only once, after the whole body has been
                            // written, with total equal to current; xUtils 2 reports upload
                            // progress repeatedly as it sends.
                            callBack.onLoading(body.length, body.length, true);
                        }
                    });

                    final int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    final String text = in == null ? "" : new String(readAll(in), UTF8);
                    final String message = conn.getResponseMessage();
                    conn.disconnect();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code < 300) {
                                callBack.onSuccess(new ResponseInfo<>(text));
                            } else {
                                callBack.onFailure(new HttpException(code, message), message);
                            }
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpException error = new HttpException(0, e.toString());
                            error.initCause(e);
                            callBack.onFailure(error, e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static byte[] multipartBody(RequestParams params) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
            File file = part.getValue();
            String head = "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            body.write(head.getBytes(UTF8));
            InputStream in = new FileInputStream(file);
            body.write(readAll(in));
            body.write("\r\n".getBytes(UTF8));
        }
        body.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF8));
        return body.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
