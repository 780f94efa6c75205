/*
 * Forwards the login, outgoing-call and incoming-call activity settings unchanged to the USDKApi
 * singleton; the router itself is a singleton created on first use through its holder class.
 */
package com.yx.route;

import android.os.Bundle;

import com.yx.api.USDKApi;

/**
 * activity 路由
 */
public class ActivityRouter {

    public static ActivityRouter getInstance() {
        return Holder.instance;
    }

    public void setLoginActivity(String loginClazzName) {
        USDKApi.getInstance().setLoginActivity(loginClazzName);
    }

    public void setOutCallActivity(String clazzName, Bundle bundle) {
        USDKApi.getInstance().setOutCallActivity(clazzName, bundle);
    }

    public void setInCallActivity(String clazzName, Bundle bundle) {
        USDKApi.getInstance().setInCallActivity(clazzName, bundle);
    }

    private static class Holder {
        private static final ActivityRouter instance = new ActivityRouter();
    }
}
