/*
 * Shows a callback-call screen for one called number. The static launcher packs the number, an mt
 * value and a tape flag into intent extras. onCreate checks those extras first, then inflates the
 * layout, registers a ringing listener and sends the callback request. A successful, parsable
 * response leaves the screen up. A failed request, an unsuccessful or unparsable response, or an
 * exception opens a dialog offering to dial the number through the system phone instead.
 */
package com.yx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yx.common.LogTag;
import com.yx.common.bean.CallbackResponse;
import com.yx.common.core.AppEnvironment;
import com.yx.common.net.request.CallRequester;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.util.CallDialog;
import com.yx.util.Logger2;
import com.yx.util.PhoneUtil;
import com.yx.util.ResourceHelper;
import com.yx.util.log.ErrorLogger;
import com.yx.receiver.USDKTelListener;

/**
 * USDK回拨通话窗口；
 */
public class USDKCallbackActivity extends Activity {
    private static final String TAG = LogTag.logTagSdk;
    /**
     * These extra keys are written by go2USDKCallbackActivity and read back by isLegal, so the two
     * must stay in step or every launch fails the check.
     */
    private static final String KEY_MT = "mt";
    private static final String KEY_TAPEFLAG = "tapeflag";
    private static final String KEY_CALLED = "called";  //被叫号码
    private View close;   //关闭图片
    private TextView tvShowAppName;  //显示应用名称

    private String called;
    /**
     * isLegal fills called, mt and tapeflag before anything else in onCreate runs, and
     * reuqestCallback sends them as they stand.
     */
    private int mt;
    private int tapeflag;

    private View contentView;

    private CallDialog dialog;
    private USDKTelListener telListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断参数是否符合,
        // 如果从外部直接启动此activity，可能造成不可预料问题；
        if (!isLegal()) {
            //非法启动
            ErrorLogger.log("非法启动回拨");
            // Finishing here, before the listener is created, leaves telListener null, which is
            // what the null check in onDestroy handles.
            finish();
            return;
        }

        // The layout is looked up by name and kept in contentView so initView can find its child
        // views by name inside it.
        this.contentView = ResourceHelper.getInstance().getView(this, "uxin_call_sdk_activity_callback_call");

        setContentView(contentView);
        initView();

        // 接收到系统来点，挂掉当前回拨页面；
        this.telListener = new USDKTelListener(USDKCallbackActivity.this);
        // When the listener reports ringing, the screen finishes; the listener stays registered
        // for the life of the activity and is released in onDestroy.
        this.telListener.registerListener(new USDKTelListener.USDKOnTelListener() {
            @Override
            public void onRinging() {
                //挂掉当前回拨页面
                try {
                    Logger2.i(TAG, "系统来电， 关掉当前回拨页面");
                    finish();
                } catch (Exception e) {
                    Logger2.i(TAG, "关掉当前回拨页面异常 e=" + e.getLocalizedMessage());
                }
            }
        });

        //请求回拨
        reuqestCallback();
    }

    @Override
    protected void onDestroy() {
        Logger2.i(TAG, "回拨页面要销毁了。");

        // telListener is null when onCreate stopped early on invalid extras, so unregistering is
        // skipped in that case.
        if (this.telListener != null) {
            Logger2.i(TAG, "注销来电状态监听");
            this.telListener.unregisterListener();
        }
        super.onDestroy();
    }

    private void initView() {
        close = ResourceHelper.getInstance().findView(this, "uxin_sdk_close", contentView);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 显示应用名称
        tvShowAppName = (TextView) ResourceHelper.getInstance().findView(this, "uxin_sdk_appName", contentView);
        // If the app name is empty, the text view keeps whatever text the layout gives it.
        String appName = AppEnvironment.getAppName(this);
        if (!TextUtils.isEmpty(appName)) {
            String format = "稍后请接听来自［" + appName + "］的来电";
            tvShowAppName.setText(format);
        }
    }

    /**
     * 判断启动参数是否合法；
     *
     * @return true 合法启动；  false 非法启动
     */
    private boolean isLegal() {
        // Returns true only when there is a non-empty called number and an mt extra; the tape flag
        // defaults to false, so it never causes a rejection.
        boolean flag = false;
        try {
            Intent intent = getIntent();
            this.called = intent.getStringExtra(KEY_CALLED);
            if (!TextUtils.isEmpty(this.called)) {
                // The extra is read as a long and narrowed to int, with -100 marking it as absent.
                // For example, mt 5 is accepted, but a launch that passes mt -100 is rejected just
                // like one that passes no mt.
                this.mt = (int) intent.getLongExtra(KEY_MT, -100);
                if (this.mt != -100) {
                    boolean isTapeFlag = intent.getBooleanExtra(KEY_TAPEFLAG, false);
                    if (isTapeFlag) {
                        this.tapeflag = 1;
                    } else {
                        this.tapeflag = 0;
                    }
                    flag = true;
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, "回拨UI 获取参数异常 e=" + e.getLocalizedMessage());
        }
        return flag;
    }

    /**
     * 请求回拨
     */
    private void reuqestCallback() {
        // onSuccess expects the data as a JSON string. A null parse result, isSuccess false, or a
        // cast or parse exception all end in requestCallbackOnFailed, as does onFailed.
        CallRequester.requestCallback(this, this.called, this.mt, this.tapeflag, new IUSDKHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    String json = (String) data;
                    Logger2.i(TAG, "json=" + json);
                    CallbackResponse callbackResponse = CallbackResponse.parse(json);
                    if (null == callbackResponse || !callbackResponse.isSuccess()) {
                        // 请求失败弹窗提示  用移动手机拨打
                        requestCallbackOnFailed();
                    } else {
                        // 请求成功
                        Logger2.i(TAG, "请求回拨成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 请求失败弹窗提示  用移动手机拨打
                    requestCallbackOnFailed();
                }
            }

            @Override
            public void onFailed(Object result) {
                // 请求失败
                try {
                    Logger2.i(TAG, "请求回拨失败 result=" + result);
                    requestCallbackOnFailed();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求失败
     */
    private void requestCallbackOnFailed() {
        // The dialog is posted to the UI thread so it can be shown whichever thread the HTTP
        // callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.i(TAG, "请求回拨失败 ");
                    // 请求失败弹窗提示  用移动手机拨打
                    dialog = new CallDialog(USDKCallbackActivity.this);
                    dialog.setMessage("通过系统电话呼叫 ");
                    dialog.setTitle(called);
                    // The negative button dismisses the dialog and closes the screen.
                    dialog.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // Dial dismisses the dialog and hands the number to PhoneUtil.call, leaving
                    // this screen open.
                    dialog.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 拨打
                            PhoneUtil.call(USDKCallbackActivity.this, called);
                        }
                    });

                    dialog.show();
                } catch (Exception e) {
                    Logger2.i(TAG, "请求回拨失败 弹对话框失败");
                }
            }
        });
    }

    /**
     * 启动USDKCallbackActivity
     */
    public static boolean go2USDKCallbackActivity(Context context, String called, long mt, boolean tapeflag) {
        // Returns true once startActivity returns without throwing; the extras are checked only
        // later by isLegal, so true does not mean the screen stays up.
        boolean flag = false;
        try {
            Intent intent = new Intent(context, USDKCallbackActivity.class);
            intent.putExtra(KEY_CALLED, called);
            intent.putExtra(KEY_MT, mt);
            intent.putExtra(KEY_TAPEFLAG, tapeflag);

            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            Logger2.e(TAG, "启动回拨activity e=" + e.getLocalizedMessage());
            flag = false;
        }
        return flag;
    }
}
