package com.privevel.websocketim.bean;

/** A question about the user's unread messages: unpush (the total) or get_contact (the list). */
public class UnreadMsg {
    private String type;
    private String from_uid;

    public UnreadMsg(String type, String uid) {
        this.type = type;
        this.from_uid = uid;
    }
}
