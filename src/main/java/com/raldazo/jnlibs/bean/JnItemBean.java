/*
 * List-row beans built from XML item nodes. ListItem copies each node attribute from the attribute
 * map into a field, and getGroupTitle exposes the group attribute for grouping. ExListItem and
 * GridItem add no fields or behavior, so they read the same attributes as ListItem.
 */
package com.raldazo.jnlibs.bean;

import java.util.HashMap;

/**
 * 描述：xml配置的列表项JavaBean<br/>
 * 注：item节点的属性 tag、title、subtitle、logo（mipmap名）、indicator（true/false）、group（分组标题）
 */
public class JnItemBean {

    /**
     * 列表项（标题+副标题）
     */
    public static class ListItem extends JnXmlExBean {
        protected String tag;//点击时区分子项
        protected String title;
        protected String subtitle;
        protected String logo;//mipmap文件夹下的图片名
        protected boolean indicator;//是否显示右侧指示器
        protected String group;//分组标题

        @Override
        public void decodeMap(HashMap<String, String> map) {
            // Any attribute missing from the node leaves its field null, because map.get returns
            // null for an absent key.
            tag = map.get("tag");
            title = map.get("title");
            subtitle = map.get("subtitle");
            logo = map.get("logo");
            // Only the exact lowercase string "true" turns the indicator on; a missing attribute,
            // "TRUE" or "1" all give false.
            indicator = "true".equals(map.get("indicator"));
            group = map.get("group");
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getLogo() {
            return logo;
        }

        public boolean isIndicator() {
            return indicator;
        }

        @Override
        public String getGroupTitle() {
            // Returns the raw group attribute, which may be null when the node has no group.
            return group;
        }
    }

    /**
     * 二级列表项（按group属性分组）
     */
    public static class ExListItem extends ListItem {

    }

    /**
     * 网格项（图片+文字），读取的属性与列表项相同
     */
    public static class GridItem extends ListItem {
    }
}
