/*
 * ActiveAndroid model for the qp_chat table, caching one user's kind, avatar and nickname by uid
 * for list pages.
 */
package com.raldazo.qpeg.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.raldazo.qpeg.constants.QpConstants;

//列表页用户缓存信息
@Table(name = "qp_chat")
public class DbChat extends Model{
    /**
     * Indexed so that rows can be looked up by uid; it defaults to the guest uid "0".
     */
    @Column(name = "uid",index = true)
    public String uid = QpConstants.User.GUEST_UID;
    @Column(name = "kind")
    public int kind;//用户类别：1买家，2卖家
    @Column(name = "avatar")
    public String avatar;
    @Column(name = "nickname")
    public String nickname;
}
