package com.privevel.socketlib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message to send (frame type "chatsend"); the message kind is "1" text unless set: "2"
 * image, "3" voice call, "4" video call, "5" voice clip.
 */
public class MessageDataModel {
    private final String type = "chatsend";
    @SerializedName("from_uid")
    private String fromUid;
    @SerializedName("to_uid")
    private String toUid;
    private String msg;
    private String msgType = "1";

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
