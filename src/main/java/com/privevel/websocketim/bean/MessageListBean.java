package com.privevel.websocketim.bean;

import java.util.List;

/** The get_chatLog reply: the conversation's messages, oldest first. */
public class MessageListBean {
    private List<MessageBean> msg;

    public List<MessageBean> getMsg() {
        return msg;
    }
}
