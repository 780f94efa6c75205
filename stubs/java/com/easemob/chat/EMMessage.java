// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served on Maven Central: a text message only.
package com.easemob.chat;

public class EMMessage {

    long id;
    String from, to, text;
    long msgTime;
    boolean unread;

    /** A text message to the given user, from the logged-in user. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = new EMMessage();
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.to = to;
        message.text = text;
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
