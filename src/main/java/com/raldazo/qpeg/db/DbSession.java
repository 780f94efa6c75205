/*
 * ActiveAndroid model for the qp_session table, holding the signed-in user's uid, kind, nickname,
 * logo, phone and yxtoken. The uid is indexed and defaults to the guest uid.
 */
package com.raldazo.qpeg.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.raldazo.qpeg.constants.QpConstants;

@Table(name="qp_session")
public class DbSession extends Model{
    @Column(name="uid",index = true)
    public String uid = QpConstants.User.GUEST_UID;
    @Column(name="kind")
    public int kind;
    @Column(name="nickname")
    public String nickname;
    @Column(name = "logo")
    public String logo;
    @Column(name = "yxtoken")
    public String yxtoken;
    @Column(name = "phone")
    public String phone;
}
