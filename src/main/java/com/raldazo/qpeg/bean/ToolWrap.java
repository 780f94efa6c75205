package com.raldazo.qpeg.bean;

/**
 * 与货车首页相同：顶部滚动条 + 分类
 */
public class ToolWrap extends TruckWrap {

}
