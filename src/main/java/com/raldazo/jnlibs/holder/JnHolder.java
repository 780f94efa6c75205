package com.raldazo.jnlibs.holder;

/**
 * 列表项ViewHolder基类
 */
public class JnHolder {
    public int position;//位置
    public String id;//标识
}
