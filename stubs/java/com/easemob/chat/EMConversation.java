// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served on Maven Central: the messages with one user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one user's messages in an in-memory list under the object lock; the unread count tallies
 * each message's flag.
 */
public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    public String getUserName() {
        return userName;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) {
            if (m.unread) count++;
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.unread = false;
        }
    }
}
