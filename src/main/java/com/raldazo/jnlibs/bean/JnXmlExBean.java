package com.raldazo.jnlibs.bean;

import com.raldazo.jnlibs.grouper.JnGroupByColHandler;

/**
 * 描述：XML转换一二级列表总成JavaBean（能实现了二级列表的JavaBean）<br/>
 * 注：实施了JnGroupByColHandler.GroupByColDataInterface，就可以是有二级列表的效果
 */
public abstract class JnXmlExBean extends JnXmlBean implements JnGroupByColHandler.GroupByColDataInterface {

}
