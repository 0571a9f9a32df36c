package com.privevel.websocketim.bean;

/** The getcontact reply: status 1 ok, msg the user's unread total. */
public class MsgRespModel {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
