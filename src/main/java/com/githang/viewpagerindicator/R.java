package com.githang.viewpagerindicator;

public final class R {
    public static final class attr {
        public static final int iconHeight = 2130771971;
        public static final int iconWidth = 2130771972;
        public static final int tabView = 2130771976;
    }
    public static final class color {
        public static final int tab_text_normal = 2131624234;
        public static final int tab_text_selected = 2131624235;
        public static final int tab_text_selector = 2131624281;
    }
    public static final class style {
        public static final int TabView = 2131493054;
        public static final int Theme_IndicatorDefault = 2131493110;
    }
    public static final class styleable {
        /** Attributes that can be used with a TabView.
           <p>Includes the following attributes:</p>
           <table border="2" width="85%" align="center" cellpadding="5">
            <tr><th>Attribute</th></tr>
            <tr><td><code>{@link #TabView_iconHeight com.githang.viewpagerindicator:iconHeight}</code></td></tr>
            <tr><td><code>{@link #TabView_iconWidth com.githang.viewpagerindicator:iconWidth}</code></td></tr>
            <tr><td><code>{@link #TabView_tabView com.githang.viewpagerindicator:tabView}</code></td></tr>
           </table>
           @see #TabView_iconHeight
           @see #TabView_iconWidth
           @see #TabView_tabView
         */
        public static final int[] TabView = {
            0x7f010003, 0x7f010004, 0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.githang.viewpagerindicator.R.attr#iconHeight}
          attribute's value can be found in the {@link #TabView} array.
          @attr name com.githang.viewpagerindicator:iconHeight
        */
        public static final int TabView_iconHeight = 0;
        /**
          <p>This symbol is the offset where the {@link com.githang.viewpagerindicator.R.attr#iconWidth}
          attribute's value can be found in the {@link #TabView} array.
          @attr name com.githang.viewpagerindicator:iconWidth
        */
        public static final int TabView_iconWidth = 1;
        /**
          <p>This symbol is the offset where the {@link com.githang.viewpagerindicator.R.attr#tabView}
          attribute's value can be found in the {@link #TabView} array.
          @attr name com.githang.viewpagerindicator:tabView
        */
        public static final int TabView_tabView = 2;
    };
}
