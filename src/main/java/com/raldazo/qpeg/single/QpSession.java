/*
 * Holds the logged-in user's session in memory, backed by a DbSession row. The lazily created
 * singleton loads a stored row when it is constructed. save writes a new row from a login result
 * and copies it into the fields. clear deletes the current uid's row and resets the fields to
 * logged-out values. The saveX methods update both the field and the stored row for the current
 * uid.
 */
package com.raldazo.qpeg.single;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.raldazo.qpeg.bean.LoginBean;
import com.raldazo.qpeg.db.DbSession;

public class QpSession {

    private static QpSession single = null;

	public static synchronized QpSession getInstance() {
		if (single == null) {
            single = new QpSession();
		}
		return single;
	}

    private String uid;
    private String logo;
    private String nickname;
    private String phone;
    private String yxtoken;
    private int ukind;
    //云信登陆标识
    private boolean yxLoginFlag = false;

    public QpSession(){
        // Takes the first row without a filter; if none exists, set leaves uid null, which isLogin
        // treats as logged out.
        DbSession session = new Select().from(DbSession.class).executeSingle();
        set(session);
    }

    public void save(LoginBean loginBean) {
        DbSession session = new DbSession();
        session.uid = loginBean.getUid();
        session.nickname = loginBean.getNickname();
        session.logo = loginBean.getLogo();
        session.kind = loginBean.getKind();
        session.phone = loginBean.getPhone();
        session.yxtoken = loginBean.getYxtoken();
        session.save();
        set(session);
    }

    /**
     * A null session leaves every field unchanged; yxLoginFlag is never loaded or stored and lives
     * only in memory.
     */
    protected void set(DbSession session){
        if ( session != null ) {
            uid = session.uid;
            nickname = session.nickname;
            logo = session.logo;
            phone = session.phone;
            ukind = session.kind;
            yxtoken = session.yxtoken;
        }
    }

    public void clear() {
        new Delete().from(DbSession.class).where("uid=?", uid).execute();

        // "0" marks logged out, as null does in isLogin.
        uid = "0";
        nickname = null;
        logo = null;
        phone = null;
        ukind = 0;
        yxtoken = "";
        yxLoginFlag = false;
    }

    public boolean isLogin() {
        return uid != null && !"0".equals(uid);
    }

    public void saveNickname(String nickname) {
        this.nickname = nickname;

        // The caller must be logged in and uid must have a stored row; otherwise executeSingle
        // gives null and the next line fails.
        DbSession session = new Select().from(DbSession.class).where("uid=?", uid).executeSingle();
        session.nickname = nickname;
        session.save();
    }

    public void saveLogo(String logo) {
        this.logo = logo;

        // Same precondition as saveNickname: the row for uid must exist.
        DbSession session = new Select().from(DbSession.class).where("uid=?", uid).executeSingle();
        session.logo = logo;
        session.save();
    }

    public String getUid() {
        return uid;
    }

    public String getLogo() {
        return logo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getUkind() {
        return ukind;
    }

    public String getYxtoken() {
        return yxtoken;
    }

    public void saveYxtoken(String yxtoken) {
        this.yxtoken = yxtoken;

        // Same precondition: the row for uid must exist.
        DbSession session = new Select().from(DbSession.class).where("uid=?", uid).executeSingle();
        session.yxtoken = yxtoken;
        session.save();
    }

    public void setYxLoginFlag(boolean yxLoginFlag) {
        // Memory only; clear resets it to false.
        this.yxLoginFlag = yxLoginFlag;
    }

    public boolean getYxLoginFlag() {
        return yxLoginFlag;
    }
}
