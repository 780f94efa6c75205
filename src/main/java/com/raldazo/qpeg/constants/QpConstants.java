/*
 * Shared constants for the whole app: the storage folder name, the main tab labels, request codes
 * for moving between screens, edit tags, config values, the guest uid, the user kinds, and
 * broadcast action strings. Senders and receivers only work together if they use the same
 * constant, so changing a value here affects both sides.
 */
package com.raldazo.qpeg.constants;

public class QpConstants {
    //文件保存目录
    public static final String DOCUMENT_PATH = "Qpeg";
    //导航栏
    public static final String[] MAIN_TABS = {"轿车配件", "货车配件", "专项系列", "精品"};

    //跳转参数
    public static class Code {
        //打开注册界面
        public static final int GO_REGISTER = 104;
        /**
         * Request code paired with GO_REGISTER; callers compare against these codes, so each code
         * must stay distinct within the class.
         */
        public static final int REGISTER_OK = 105;
        public static final int GO_TAKE_LOGO = 110;
        public static final int REMARK = 111;
    }

    public static class EditTag {
        public static final String NICKNAME = "1";
        public static final String LOGO = "2";
    }

    public static class Config {
        public static final int LOAD_DISPLAY_TIME = 1500;
        public static final int OS = 1;
    }

    public static class User {
        /**
         * Default uid for DbChat and DbSession rows that are created without a real user.
         */
        public static final String GUEST_UID = "0";
    }

    public static class UserKind {
        /**
         * The values 1 and 2 match the kind comment in DbChat, and HisRemarkFragment reuses SELLER
         * (2) as its history list kind.
         */
        public static final int BUYER = 1;
        public static final int SELLER = 2;
    }

    //广播Action
    public static class Action {
        /**
         * Each action string must be unique, because IntentFilters match the exact text.
         */
        public static final String USER_UPDATE = "com.raldazo.qpeg.user.update";
        public static final String MAIN_CITY = "com.raldazo.qpeg.main.city";
        public static final String LOGIN = "com.raldazo.qpeg.login";
        public static final String LOGOUT = "com.raldazo.qpeg.logout";
        public static final String LOGOUT_FORCE = "com.raldazo.qpeg.logout.force";
        public static final String STAR_SHOP = "com.raldazo.qpeg.star.shop";
        /**
         * HisRemarkFragment reloads its list when it receives this broadcast.
         */
        public static final String REMARK_SHOP = "com.raldazo.qpeg.remark.shop";
        /**
         * HisDialFragment and HisReciveFragment both reload their lists when they receive this
         * broadcast.
         */
        public static final String DIAL_SHOP = "com.raldazo.qpeg.dial.shop";
        public static final String DIAL = "com.raldazo.qpeg.dial";
        public static final String VOICE_CALL = "com.raldazo.qpeg.voice.call";
        public static final String TO_LOGIN = "com.raldazo.qpeg.to.login";
        public static final String RECEIVE_UNREAD_MSG = "com.raldazo.qpeg.receive.unread.msg";
        public static final String GUEST_LOGIN = "com.raldazo.qpeg.guest.login";
    }
}
