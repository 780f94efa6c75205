// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served on Maven Central: the chat service is the
// app's server stand-in (system property qpeg.server, the same address the app uses), reached over HTTP(S).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class EMServer {

    /** GETs newapi?a=api with the given key/value pairs; a non-zero status throws with the server's desc. */
    static JsonObject call(String api, String... keyValues) throws EaseMobException {
        try {
            StringBuilder url = new StringBuilder(System.getProperty("qpeg.server", "https://203.0.113.10/"));
            url.append("newapi?a=").append(api);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                url.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            JsonObject reply = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
            if (reply.get("status").getAsInt() != 0) {
                throw new EaseMobException(reply.get("desc").getAsString());
            }
            return reply;
        } catch (EaseMobException e) {
            throw e;
        } catch (Exception e) {
            throw new EaseMobException("聊天服务器连接失败");
        }
    }
}
