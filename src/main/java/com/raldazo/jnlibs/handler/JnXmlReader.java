/*
 * Reads an XML resource and turns each element with a given name into a map from its attribute
 * names to their values. Parsing happens once, in the constructor, which then closes the parser.
 * getList returns those maps, and readList turns each one into a new T through decodeMap. Element
 * text and child content are not read.
 */
package com.raldazo.jnlibs.handler;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.raldazo.jnlibs.bean.JnXmlBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml reader
 */
public class JnXmlReader<T extends JnXmlBean> {
	private XmlResourceParser xml;
	private List<HashMap<String, String>> mapList;

	/**
	 * Returns null instead of throwing when reading fails, after printing the stack trace.
	 */
	public static List<HashMap<String, String>> getList(Context context,int xmlID,String nodeName){
		List<HashMap<String, String>> list=null;
		try {
			JnXmlReader<JnXmlBean> xmlReader=new JnXmlReader<>(context,xmlID,nodeName);
			list=xmlReader.getList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public JnXmlReader(Context context, int xmlID) throws Exception {
		xml = context.getResources().getXml(xmlID);
		// Without a node name, elements named item are collected.
		mapList = getMapList("item");
	}
	/**
	 * @param nodeName 内容节点名
	 */
	public JnXmlReader(Context context, int xmlID,String nodeName) throws Exception {
		xml = context.getResources().getXml(xmlID);
		mapList = getMapList(nodeName);
	}

	public List<HashMap<String, String>> getList() {
		return mapList;
	}

	/**
	 * T needs a public no-argument constructor. Creation errors are rethrown as a plain Exception
	 * whose message starts with the cause's name.
	 */
	public List<T> readList(Class<T> clazz)throws Exception {
		List<T> resultList = new ArrayList<>();
		T meItemBean;
		for (HashMap<String, String> map : mapList) {
			if (map == null) {
				throw new Exception("map is null");
			}
			try {
				meItemBean=clazz.newInstance();
				meItemBean.decodeMap(map);
			} catch (InstantiationException e) {
				throw new Exception("InstantiationException:"+e.getMessage());
			} catch (IllegalAccessException e) {
				throw new Exception("IllegalAccessException:"+e.getMessage());
			}
			resultList.add(meItemBean);
		}
		return resultList;
	}

	private List<HashMap<String, String>> getMapList(String nodeName)throws Exception {
		List<HashMap<String, String>> list = new ArrayList<>();
		try {
			// The first next moves past the document start, so the loop's first event can already
			// be the root tag, which is also collected if its name matches.
			xml.next();
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if (nodeName.equals(xml.getName())) {
							HashMap<String, String> item = new HashMap<>();
							for (int i = 0; i < xml.getAttributeCount(); i++) {
								// For example, an element item with attributes name="a" and id="1"
								// becomes the map {name=a, id=1}.
								item.put(xml.getAttributeName(i), xml.getAttributeValue(i));
							}
							list.add(item);
						}
						break;
				}
				eventType = xml.next();
			}
		} catch (XmlPullParserException e) {
			throw new Exception("XmlPullParserException:"+e.getMessage());
		} catch (IOException e) {
			throw new Exception("IOException:"+e.getMessage());
		} finally {
			// The parser is closed here and can't be reused, so later calls work on the stored
			// mapList.
			xml.close();
		}
		return list;
	}
}
