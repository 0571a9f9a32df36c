package com.privevel.websocketim.bean;

/** One conversation: the peer, the last message and its kind, and how many are unread. */
public class ConversationItemBean {
    private String uid;
    private String name;
    private String avatar;
    private String msg;
    private String msg_type;
    private int push_num;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public int getPush_num() {
        return push_num;
    }
}
