/*
 * Holds the title TextView of a group-header row for reuse.
 */
package com.raldazo.jnlibs.holder;

import android.widget.TextView;

/**
 * 分组头ViewHolder
 */
public class JnGpHolder {
    public TextView tvGpTitle;
}
