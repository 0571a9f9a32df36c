/*
 * Holds one chat message, either parsed from the get_chatLog reply or built in the app: the text
 * or media URL, both users' ids and avatars, and its kind as a string.
 */
package com.privevel.websocketim.bean;

/** One chat message: text or URL, the two users with their avatars, and its kind "1".."5". */
public class MessageBean {
    private String msg;
    private String from_uid;
    private String to_uid;
    /**
     * Kind codes follow MessageDataModel: "1" text, "2" image, "3" voice call, "4" video call, "5"
     * voice clip.
     */
    private String type;
    private String from_avatar;
    private String to_avatar;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom_avatar() {
        return from_avatar;
    }

    public void setFrom_avatar(String from_avatar) {
        this.from_avatar = from_avatar;
    }

    public void setTo_avatar(String to_avatar) {
        this.to_avatar = to_avatar;
    }
}
