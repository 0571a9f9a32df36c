package com.privevel.websocketim.bean;

import java.util.List;

/** The get_contact reply: the user's conversations. */
public class ConversationBean {
    private String type;
    private List<ConversationItemBean> msg;

    public List<ConversationItemBean> getMsg() {
        return msg;
    }
}
