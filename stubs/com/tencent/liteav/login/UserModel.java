package com.tencent.liteav.login;

/**
 * Stand-in for the TRTC demo's user (see TRTCAudioCallActivity): whom a call goes to.
 */
public class UserModel {
    public String userId;
    public String userName;
    public String userAvatar;
    public String userSig;
}
