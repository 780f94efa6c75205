// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served on Maven Central: only the members this app calls.
// Login is in process and callbacks are called at once on the calling thread. Messages go through the server
// stand-in (chat_send, chat_fetch), so two accounts can write to each other; nothing is pushed, the caller polls
// with fetchNewMessages().
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static EMChatManager single;
    private static volatile String currentUser;

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private long lastId;
    private String conversationsOf;

    public static synchronized EMChatManager getInstance() {
        if (single == null) {
            single = new EMChatManager();
        }
        return single;
    }

    public void login(String user, String password, EMCallBack callBack) {
        synchronized (this) {
            if (!user.equals(conversationsOf)) { // another user's messages are not kept
                conversations.clear();
                lastId = 0;
                conversationsOf = user;
            }
        }
        currentUser = user;
        callBack.onSuccess();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        currentUser = null;
        callBack.onSuccess();
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Sends over the network on the calling thread (call it off the main thread). */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        try {
            JsonObject reply = EMServer.call("chat_send", "uid", message.from, "to", message.to, "text", message.text);
            message.id = reply.get("id").getAsLong();
            message.msgTime = reply.get("time").getAsLong();
            synchronized (this) {
                if (!contains(conversation(message.to), message.id)) conversation(message.to).add(message);
            }
            callBack.onSuccess();
        } catch (EaseMobException e) {
            callBack.onError(-1, e.getMessage());
        }
    }

    /** Fetches the messages that reached the server since the last fetch; returns the new incoming ones, unread. */
    public synchronized List<EMMessage> fetchNewMessages() throws EaseMobException {
        List<EMMessage> incoming = new ArrayList<EMMessage>();
        String me = currentUser;
        if (me == null) {
            return incoming;
        }
        JsonObject reply = EMServer.call("chat_fetch", "uid", me, "since", String.valueOf(lastId));
        for (JsonElement e : reply.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            EMMessage m = new EMMessage();
            m.id = o.get("id").getAsLong();
            m.from = o.get("from").getAsString();
            m.to = o.get("to").getAsString();
            m.text = o.get("text").getAsString();
            m.msgTime = o.get("time").getAsLong();
            lastId = Math.max(lastId, m.id);
            if (me.equals(m.from)) {
                if (!contains(conversation(m.to), m.id)) conversation(m.to).add(m);
            } else {
                m.unread = true;
                conversation(m.from).add(m);
                incoming.add(m);
            }
        }
        return incoming;
    }

    public synchronized EMConversation getConversation(String username) {
        return conversation(username);
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations);
    }

    private EMConversation conversation(String username) {
        EMConversation c = conversations.get(username);
        if (c == null) {
            conversations.put(username, c = new EMConversation(username));
        }
        return c;
    }

    private static boolean contains(EMConversation c, long id) {
        for (EMMessage m : c.getAllMessages()) {
            if (m.id == id) return true;
        }
        return false;
    }
}
