/*
 * Static wrappers around the fir.im FIR SDK for custom key-value data and manual crash reports,
 * plus update checks that go through JnBl. update shows a dialog whenever JnBl reports a newer
 * version. forceUpdate lets a listener cancel the check, decide whether the dialog appears, and
 * receive the no-update or failure message. In both, choosing the first button downloads from the
 * install URL that JnBl reports.
 */
package com.raldazo.jnlibs.handler;

import android.content.Context;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.bl.JnBl;
import com.raldazo.jnlibs.utils.JnNetUtils;

import im.fir.sdk.FIR;

import java.util.Map;

/**
 * fir.im SDK的封装：自定义数据、崩溃上报和版本更新检查
 */

public class JnFIRHandler {
    /**
     * 添加自定义数据
     */
    public static void addCustomizeValue(String key,String value){
         FIR.addCustomizeValue(key, value);
    }
    /**
     * 删除相对应的自定义数据
     */
    public static void removeCustomizeValue(String key){
        FIR.removeCustomizeValue(key);
    }
    /**
     * 删除所有自定义数据
     */
    public static void removeAllCustomizeValue(){
        FIR.removeAllCustomizeValue();
    }

    /**
     * 返回指定键的值，没有则返回null
     */
    public static String getCustomizeValue(String key){
        // Scans the SDK's map key by key with equals and returns the value of the first match, or
        // null when no key matches.
        Map<String, String> map=FIR.getCustomizeValue();
        for (String itemKey : map.keySet()) {
            if(itemKey.equals(key)) {
                return map.get(itemKey);
            }
        }
        return null;
    }
    /**
     * 调试模式
     */
    public static void setDebug(boolean isDebug){
         FIR.setDebug(isDebug);
    }

    /**
     * 手动上报错误
     * @param message 错误说明
     */
    public static void sendCrashManually(String message){
        // The message is wrapped in a new Exception so it is reported the same way as a thrown
        // error.
        FIR.sendCrashManually(new Exception(message));
    }
    /**
     * 手动上报错误
     */
    public static void sendCrashManually(Throwable throwable){
        FIR.sendCrashManually(throwable);
    }

    /**
     * 检查更新，有新版本时提示
     * @param context 上下文
     * @param appId 获取应用信息的appId
     * @param appToken 获取应用信息的appToken
     */
    public static void update(final Context context,String appId,String appToken){
        // checkFirUpdate gets false here and true in forceUpdate; the callback decides what is
        // shown to the user.
        JnBl bl=new JnBl(context);
        bl.checkFirUpdate(false, appId, appToken, new JnBl.FirUpdateCallBack() {
            @Override
            public void onUpdate(final JnBl.FirAppInfo appInfo) {
                AlertView window = new AlertView("新版本 "+appInfo.getVersionShort() + " 已发布" , appInfo.getChangelog(), null, new String[]{"立即更新", "稍后再说"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the first button, 立即更新; choosing 稍后再说 only closes the
                        // dialog.
                        if (position == 0) {
                            // Downloads from the install URL and passes the app name string along
                            // with it.
                            JnNetUtils.download(context, appInfo.getInstallUrl(), context.getString(R.string.app_name));
                        }
                    }
                });
                window.show();
            }
            @Override
            public void onNoUpdate(String msg) {
                //无更新时不提醒
            }
        });
    }

    /**
     * 检查更新，由listener决定是否检查以及是否提示
     */
    public static void forceUpdate(final Context context,String appId,String appToken,final JnFIRForceUpdateListener listener){
        // A null listener, or onCheckStart returning false, ends the call before any request is
        // made.
        if(listener==null||!listener.onCheckStart()){return;}

        JnBl bl=new JnBl(context);
        bl.checkFirUpdate(true, appId, appToken, new JnBl.FirUpdateCallBack() {
            @Override
            public void onUpdate(final JnBl.FirAppInfo appInfo) {
                // The dialog appears only when onCheckComplete returns true; when it returns
                // false, the listener is left to handle the new version.
                if(listener.onCheckComplete(appInfo)){
                    AlertView window = new AlertView("新版本 "+appInfo.getVersionShort() + " 已发布" , appInfo.getChangelog(), null, new String[]{"立即更新", "稍后再说"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                JnNetUtils.download(context, appInfo.getInstallUrl(), context.getString(R.string.app_name));
                            }
                        }
                    });
                    window.show();
                }
            }
            @Override
            public void onNoUpdate(String msg) {
                // The message is passed straight to the listener.
                listener.onNoUpdatedOrFailure(msg);
            }
        });
    }
    //强制检查更新监听
    public interface JnFIRForceUpdateListener {
        //是否执行检查更新，如果无需检查就return false
        boolean onCheckStart();
        /**
         * Return true to show the built-in update dialog for this version.
         */
        boolean onCheckComplete(JnBl.FirAppInfo appInfo);
        /**
         * Receives the message from JnBl when no update is found or the check fails.
         */
        void onNoUpdatedOrFailure(String msg);
    }
}
