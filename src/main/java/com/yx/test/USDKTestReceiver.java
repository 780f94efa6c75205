/*
 * Counts each test heartbeat alarm in the static COUNT and re-arms the next one, so the alarms
 * repeat until cancelled.
 */
package com.yx.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.util.Logger2;

public class USDKTestReceiver extends BroadcastReceiver {
    // 用来测试心跳的收包是否正确
    public static long COUNT = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        COUNT++;
        Logger2.info("TAG_TEST", "USDKTestReceiver COUNT=" + COUNT);
        USDKTest.startTestBrocast(context);
    }

}
