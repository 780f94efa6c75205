/*
 * Lazily created singleton that reads and writes chat contact rows in the DbChat table through
 * ActiveAndroid queries.
 */
package com.raldazo.qpeg.single;

import com.activeandroid.query.Select;
import com.raldazo.qpeg.db.DbChat;

public class QpChat {

    private static QpChat single = null;

	/**
	 * synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized QpChat getInstance() {
		if (single == null) {
            single = new QpChat();
		}
		return single;
	}

    /**
     * QPEG：历史会话获得单个会话
     */
    public DbChat getChat(String uid) {
        // Returns the first row with a matching uid, or null when there is none.
        return new Select().from(DbChat.class).where("uid=?", uid).executeSingle();
    }

    /**
     * QPEG：历史会话保存单个会话
     */
    public DbChat saveChat(String uid, String avatar, String nickname, int kind){
        // A fresh row is built on every call; it does not look up an existing row for the same
        // uid.
        DbChat chat = new DbChat();
        chat.uid = uid;
        chat.avatar = avatar;
        chat.nickname = nickname;
        chat.kind = kind;
        chat.save();
        return chat;
    }
}
