/*
 * Modal loading dialog with a spinner above an optional message, built entirely in code. The
 * constructor lays out a rounded translucent panel and makes the window background transparent and
 * centered. The static show helpers build the dialog, set the message and make it cancelable only
 * when a cancel listener is given. The cancelable field mirrors what was last passed to
 * setCancelable so isCancelable can report it.
 */
package com.raldazo.jnlibs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载进度框（转圈+提示文字）
 */
public class JnProgressHUD extends Dialog {

    private TextView tvMessage;
    /**
     * Starts true to match the Dialog default; it changes only through setCancelable.
     */
    private boolean cancelable = true;

    public JnProgressHUD(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, which comes later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16dp in pixels; the padding, the minimum width and the corner radius are all derived
        // from it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        // Minimum width is 7 × 16dp = 112dp, so the panel keeps its size when the message is short
        // or hidden.
        layout.setMinimumWidth(padding * 7);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        // padding / 2 is integer division in pixels, so the radius is half of 16dp, rounded down.
        bg.setCornerRadius(padding / 2);
        layout.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(0, padding / 2, 0, 0);
        layout.addView(tvMessage);

        setContentView(layout);
        // The transparent window background leaves only the rounded panel visible, without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // A dim of 0.2 only slightly darkens the screen behind the panel.
        getWindow().getAttributes().dimAmount = 0.2f;
        // Touching outside never dismisses it; only the back key can, and only when cancelable.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示不可取消的进度框
     */
    public static JnProgressHUD show(Context context, CharSequence message) {
        return show(context, message, null);
    }

    /**
     * 显示进度框，传入取消监听时可按返回键取消
     */
    public static JnProgressHUD show(Context context, CharSequence message, DialogInterface.OnCancelListener cancelListener) {
        JnProgressHUD hud = new JnProgressHUD(context);
        hud.setMessage(message);
        // With a null listener the dialog is not cancelable, so it stays until dismissed in code.
        hud.setCancelable(cancelListener != null);
        hud.setOnCancelListener(cancelListener);
        hud.show();
        return hud;
    }

    /**
     * 设置提示文字，为空时隐藏
     */
    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
        // An empty or null message hides the TextView, leaving only the spinner.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
