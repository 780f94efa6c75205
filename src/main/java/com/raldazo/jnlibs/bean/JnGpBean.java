/*
 * Group-header bean holding an index and a title; it implements the header interface that the
 * group handler and JnExListAdapter work with.
 */
package com.raldazo.jnlibs.bean;

import com.raldazo.jnlibs.grouper.JnGroupHandler;

/**
 * 描述：分组头JavaBean（分组标题和分组序号）
 */
public class JnGpBean implements JnGroupHandler.GpGroupInterface {

    private int gpIndex;
    private String gpTitle;

    @Override
    public int getGpIndex() {
        return gpIndex;
    }

    @Override
    public void setGpIndex(int gpIndex) {
        this.gpIndex = gpIndex;
    }

    @Override
    public String getGpTitle() {
        return gpTitle;
    }

    @Override
    public void setGpTitle(String gpTitle) {
        this.gpTitle = gpTitle;
    }
}
