/*
 * Flat-list counterpart of the expandable base class. Each setData overload builds a JnXmlReader
 * for an XML resource, optionally narrowed by a node name, reads the entries as instances of the
 * given class, and passes the list to the inherited setData(List).
 */
package com.raldazo.jnlibs.adapter;

import android.content.Context;
import android.widget.ListView;

import com.raldazo.jnlibs.bean.JnXmlBean;
import com.raldazo.jnlibs.handler.JnXmlReader;

import java.util.List;

/**
 * 描述：上层静态注入适配器封装基类（静态注入是xml中注入）<br/>
 * 注：范型为JnXmlBean的子类
 */
public abstract class JnStaticListAdapter<T extends JnXmlBean> extends JnListAdapter<T> {


  public JnStaticListAdapter(Context context) {
    super(context);
  }

  public JnStaticListAdapter(Context context, ListView mListView) {
    super(context,mListView);
  }

  /**
   * 传入注入数据的Class，和普通XML文件id
   */
  public void setData(Class<T> clazz, int xmlResId) throws Exception {
    // If reading throws, setData(List) is never reached, so the current rows stay as they were.
    JnXmlReader<T> xmlReader = new JnXmlReader<>(context,xmlResId);
    List<T> xmls = xmlReader.readList(clazz);
    setData(xmls);
  }

  /**
   * 传入注入数据的Class，普通XML文件id和节点名
   */
  public void setData(Class<T> clazz, int xmlResId,String dataKey) throws Exception {
    JnXmlReader<T> xmlReader = new JnXmlReader<>(context,xmlResId,dataKey);
    List<T> xmls = xmlReader.readList(clazz);
    setData(xmls);
  }

}
