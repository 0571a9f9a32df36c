/*
 * Holds the signed-in IM user's id and UserSig in one eagerly created process-wide instance; both
 * fields stay null until set.
 */
package com.privevel.websocketim.activity;

/**
 * The user signed in to IM: id and UserSig.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private String userId;
    private String userSig;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
