/*
 * Base for expandable adapters whose rows come from an XML resource. Both setData overloads read a
 * list of T with JnXmlReader and pass it to the inherited setData(List), and the grouping handler
 * type is fixed here with JnGpBean as the group bean. Reader failures reach the caller as the
 * declared Exception.
 */
package com.raldazo.jnlibs.adapter;

import android.content.Context;
import android.widget.ExpandableListView;

import com.raldazo.jnlibs.bean.JnGpBean;
import com.raldazo.jnlibs.bean.JnXmlExBean;
import com.raldazo.jnlibs.grouper.JnGroupByColHandler;
import com.raldazo.jnlibs.handler.JnXmlReader;

import java.util.List;

/**
 * 描述：上层静态注入伸缩适配器封装基类（静态注入是xml中注入）<br/>
 * 注：支持静态Group伸缩的适配器
 */
public abstract class JnStaticExListAdapter<T extends JnXmlExBean> extends JnExListAdapter<T,JnGpBean,JnGroupByColHandler<T,JnGpBean>>{


  public JnStaticExListAdapter(Context context) {
    super(context);
  }

  public JnStaticExListAdapter(Context context, ExpandableListView mExListView) {
    super(context,mExListView);
  }

  /**
   * 传入注入数据的Class，和普通XML文件id
   */
  public void setData(Class<T> clazz,int xmlResId) throws Exception {
    // If readList throws, setData(List) is never reached, so the adapter keeps its current data.
    JnXmlReader<T> xmlReader = new JnXmlReader<>(context,xmlResId);
    List<T> xmls = xmlReader.readList(clazz);
    setData(xmls);
  }

  /**
   * 传入注入数据的Class，普通XML文件id和节点名
   */
  public void setData(Class<T> clazz,int xmlResId,String dataKey) throws Exception {
    JnXmlReader<T> xmlReader = new JnXmlReader<>(context,xmlResId,dataKey);
    List<T> xmls = xmlReader.readList(clazz);
    setData(xmls);
  }

}
