package com.privevel.websocketim;

public class Constants {
    // The chat server; the system property chat.server.url, or a run setting this, points elsewhere.
    public static String CHAT_SERVER_URL = System.getProperty("chat.server.url", "ws://203.0.113.10:9511");
    public static final String USERINFO = "userInfo";
}
