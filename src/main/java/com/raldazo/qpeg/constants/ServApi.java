/*
 * Names of server API endpoints, held as string constants so that request code refers to each
 * endpoint by field rather than by literal. They are grouped by feature: image upload, index and
 * list pairs for trucks, parts categories and refined goods, account actions, shop info,
 * favourites and remarks, call and history lists, contacts, and car listings. Each value is sent
 * as is, so changing one changes which endpoint a request reaches.
 */
package com.raldazo.qpeg.constants;

public class ServApi {
    //上传图片
    public static final String UPLOAD = "uploads";

    //货车相关
    public static final String TRUCKINDEX = "truck_index";
    /**
     * Index and list endpoints come in pairs for each catalogue section; the next two groups
     * follow the same pattern.
     */
    public static final String TRUCKLIST = "truck_list";

    //配件分类
    public static final String TOOLINDEX = "tool_index";
    public static final String TOOLLIST = "tool_list";

    //精品相关
    public static final String REFINEINDEX = "refine_index";
    public static final String REFINELIST = "refine_list";

    //会员注册
    public static final String REG = "reg";

    /**
     * The field name and the string value differ here; callers use ADDDIAL, while the server sees
     * "dial".
     */
    public static final String ADDDIAL = "dial";
    //会员登录
    public static final String LOGIN = "login";
    //修改密码
    public static final String MODPWD = "pwd_mod";
    //城市列表
    public static final String CITYLIST = "get_area_list";
    //个人信息
    public static final String USERINFO = "user_info";
    //修改个人信息
    public static final String USERMOD = "user_mod";
    //商家信息
    public static final String SHOPINFO = "shop_info";
    //收藏
    public static final String USERCOLLECT = "shop_collect";
    //取消收藏
    public static final String CANCELUSERCOLLECT = "shop_cancel";
    //收藏商户列表
    public static final String COLLECTLIST = "shop_collect_list";
    //查询单个商户
    public static final String FINDSHOP = "shop_find";
    //留下评价
    public static final String REMARKSHOPADD = "shop_remark";
    //评价列表
    public static final String REMARKSHOPLIST = "shop_remark_list";
    //拨打电话列表
    public static final String DIALLIST = "dial_list";
    /**
     * Call-history and history-list endpoints sit next to the dial list and keep separate names.
     */
    public static final String CALLLIST = "call_history";
    public static final String HISLIST = "history_list";

    /**
     * The four contact operations are list, add, hide and delete, each with its own endpoint.
     */
    public static final String CONTACTLIST = "contact_lists";
    public static final String CONTACTADD = "contact_add";
    public static final String CONTACTHIDE = "contact_hide";
    public static final String CONTACTDEL = "contact_del";

    /**
     * Car endpoints, where CARINDEX maps to the value "car_list".
     */
    public static final String CARTOP = "car_top";
    public static final String CARINDEX = "car_list";
}
