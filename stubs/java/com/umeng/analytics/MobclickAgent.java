// Stand-in for the Umeng analytics SDK (com.umeng.analytics), not served on Maven Central: only the members
// this app calls. It is an analytics service, so the stand-in records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
