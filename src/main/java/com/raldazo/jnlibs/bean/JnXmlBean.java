package com.raldazo.jnlibs.bean;

import java.util.HashMap;

/**
 * 描述：XML转换JavaBean的基类<br/>
 * 注：子类需有public无参构造方法，由JnXmlReader创建后调用decodeMap赋值
 */
public abstract class JnXmlBean {

    /**
     * 用XML节点的属性（属性名→属性值）给JavaBean赋值
     * @param map 一个节点的所有属性
     */
    public abstract void decodeMap(HashMap<String, String> map);

}
