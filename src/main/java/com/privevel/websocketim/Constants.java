package com.privevel.websocketim;

public class Constants {
    public static final String CHAT_SERVER_URL = "ws://203.0.113.10:9511";
    public static final String USERINFO = "userInfo";
}
