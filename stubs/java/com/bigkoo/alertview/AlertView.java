// Stand-in for Android-AlertView (com.bigkoo.alertview), not served on Maven Central: only the members this app
// calls, the static showActionSheet helper among them.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert or action sheet shown as an android.app.AlertDialog.
 * The items are the destructive ones, at positions 0, 1, ...; the cancel button is -1.
 * An Alert shows its one or two items as buttons (positive = 0, neutral = 1) beside the cancel
 * button (negative); an ActionSheet lists them, with cancel as the negative button.
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final String title;
    private final String msg;
    private final String cancel;
    private final String[] items;
    private final Context context;
    private final Style style;
    private final OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.items = destructive;
        this.context = context;
        this.style = style;
        this.listener = listener;
    }

    public static void showActionSheet(Context context, String title, String[] items, OnItemClickListener listener) {
        new AlertView(title, null, "取消", items, null, context, Style.ActionSheet, listener).show();
    }

    public void show() {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int position = which >= 0 ? which
                        : which == DialogInterface.BUTTON_POSITIVE ? 0
                        : which == DialogInterface.BUTTON_NEUTRAL ? 1
                        : -1;
                listener.onItemClick(AlertView.this, position);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (style == Style.Alert) {
            builder.setMessage(msg);
            builder.setPositiveButton(items[0], click);
            if (items.length > 1) {
                builder.setNeutralButton(items[1], click);
            }
        } else {
            builder.setItems(items, click);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, click);
        }
        builder.show();
    }
}
