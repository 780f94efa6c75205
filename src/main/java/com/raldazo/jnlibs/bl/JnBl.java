/*
 * Base for request logic built on a Volley request queue. The constructor gets the queue for the
 * context and a default Gson instance for subclasses to use. The cancel methods drop queued
 * requests by a string tag or by a Context tag. parseError turns a Volley error into a short
 * message chosen by its subtype. checkFirUpdate sends a tagged GSON request for the latest
 * release, compares its version with the local build number, and reports the result through
 * FirUpdateCallBack.
 */
package com.raldazo.jnlibs.bl;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.raldazo.jnlibs.single.JnReqQueue;
import com.raldazo.jnlibs.utils.JnUtils;
import com.raldazo.jnlibs.volley.JnGsonRequest;

import java.lang.reflect.Type;

/**
 * 描述：上层业务逻辑封装基类<br/>
 * 注：该类主要是放置上层业务逻辑代码,功能上包括VolleyHttp处理
 */
public class JnBl {


    public interface BaseCallBack<T>{
        void onSuccess(T t);
        void onFailure(String errorMsg);
    }

    protected Context context;
    protected JnReqQueue reqQueue;
    protected GsonBuilder builder;
    protected Gson gson;
    protected Type type;//泛型类型

    public JnBl(Context context){
        this.context = context;
        reqQueue = JnReqQueue.getInstance(context);
        builder = new GsonBuilder();
        gson = builder.create();
    }

    /**
     * 取消某个Tag请求
     * @param tag 请求tag
     */
    public void cancel(String tag){
        // Volley matches tags by reference, so pass the same string object given to setTag, such
        // as CHECK_FIR_UPDATE, to drop a pending update check.
        reqQueue.getRequestQueue().cancelAll(tag);
    }

    public void cancel(Context context){
        // Cancels only requests tagged with this exact Context object. The update check is tagged
        // with a string, so this call does not cancel it.
        reqQueue.getRequestQueue().cancelAll(context);
    }

    /**
     * The order of the checks matters. In Volley, NoConnectionError is a subclass of NetworkError,
     * so it has to be tested first or it would get the network message instead.
     */
    protected String parseError(VolleyError error) {
        Logger.e(error.getMessage());
        String errorMesg = "";
        if (error instanceof NoConnectionError) {
            errorMesg = "网络不给力";

        } else if (error instanceof NetworkError) {
            errorMesg = "无法连接服务器";

        } else if (error instanceof ServerError) {
            errorMesg = "服务器错误";

        } else if (error instanceof AuthFailureError) {
            errorMesg = "授权失败";

        } else if (error instanceof ParseError) {
            errorMesg = "解析失败";

        } else if (error instanceof TimeoutError) {
            errorMesg = "请求超时";

        } else {
            // Any other subtype uses its own message, or a fixed text when it has none.
            errorMesg = error.getMessage() == null? "服务端无返回信息" : error.getMessage();
        }
        return errorMesg;
    }

    /**
     * Tag set on each update-check request, so that cancel(CHECK_FIR_UPDATE) can drop it.
     */
    public static final String CHECK_FIR_UPDATE = "check_fir_update";
    public interface FirUpdateCallBack{
        void onUpdate(FirAppInfo appLogInfo);
        void onNoUpdate(String desc);
    }
    /**
     * fir更新信息bean
     */
    public class FirAppInfo{
        String name;
        String version;
        String changelog;
        String versionShort;
        String installUrl;//新版本安装地址
        String update_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getChangelog() {
            return changelog;
        }

        public void setChangelog(String changelog) {
            this.changelog = changelog;
        }

        public String getVersionShort() {
            return versionShort;
        }

        public void setVersionShort(String versionShort) {
            this.versionShort = versionShort;
        }

        public String getInstallUrl() {
            return installUrl;
        }

        public void setInstallUrl(String installUrl) {
            this.installUrl = installUrl;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }
    }

    /**
     * 调用fir.im检查应用更新
     * @param force 是否强制检查，如果true回调无论是否有更新都调用，如果false只有更新时才回调
     * @param appId 你在fir.im创建的应用id
     * @param apiToken 你的账号的api_token
     * @param updateCallBack 更新结果回调
     */
    public void checkFirUpdate(final boolean force, String appId, String apiToken, final FirUpdateCallBack updateCallBack){
        // The response's version must be a numeric build code. With local build 12, version "13"
        // calls onUpdate, while "12" or "11" counts as up to date. A missing or non-numeric
        // version makes Long.parseLong throw inside onResponse.
        //更新服务器地址：系统属性 jn.update.host，未设置时为fir.im
        String firApiForm = System.getProperty("jn.update.host", "https://api.fir.im/") + "apps/latest/%s?api_token=%s";
        // The first %s receives appId in the path, and the second receives apiToken in the query
        // string.
        String url = String.format(firApiForm, appId, apiToken);
        JnGsonRequest<FirAppInfo> gsonReq = new JnGsonRequest<>(url, FirAppInfo.class, new Response.Listener<FirAppInfo>() {
            @Override
            public void onResponse(FirAppInfo appInfo) {
                long firVerCode = Long.parseLong(appInfo.getVersion());
                if (JnUtils.getBuildVersion(context) < firVerCode) {
                    updateCallBack.onUpdate(appInfo);
                } else {
                    // When force is false and the app is up to date, the result is only logged, so
                    // the caller gets no callback.
                    if (force){
                        updateCallBack.onNoUpdate("当前为最新版本");
                    }
                    Logger.d("当前为最新版本");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors reach the callback only when force is set, through onNoUpdate with the
                // parseError text; for example, a TimeoutError yields the timeout message.
                if (force) {
                    updateCallBack.onNoUpdate(parseError(error));
                }
                Logger.e("更新检测失败！");
            }
        });
        gsonReq.setTag(CHECK_FIR_UPDATE);
        reqQueue.add(gsonReq);
    }

}
