// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served on Maven Central: only the members this app calls.
// The blacklist of the logged-in chat user is kept by the server stand-in (black_list, black_add, black_del).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static EMContactManager single;

    public static synchronized EMContactManager getInstance() {
        if (single == null) {
            single = new EMContactManager();
        }
        return single;
    }

    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        List<String> names = new ArrayList<String>();
        for (JsonElement e : EMServer.call("black_list", "uid", me()).getAsJsonArray("list")) {
            names.add(e.getAsString());
        }
        return names;
    }

    /** both: also stop messages going the other way (kept for the signature; the stand-in blocks incoming only). */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        EMServer.call("black_add", "uid", me(), "fid", username);
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        EMServer.call("black_del", "uid", me(), "fid", username);
    }

    private static String me() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("未登录聊天服务器");
        }
        return user;
    }
}
