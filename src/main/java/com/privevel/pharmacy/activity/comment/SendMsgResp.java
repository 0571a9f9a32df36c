package com.privevel.pharmacy.activity.comment;

/** The answer to a comment or reply: code 1 stored, 0 refused with msg. */
public class SendMsgResp {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
