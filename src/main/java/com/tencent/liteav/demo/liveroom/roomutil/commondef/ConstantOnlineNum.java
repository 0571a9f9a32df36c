/*
 * Holds one static, non-final int that other code can read or reassign.
 */
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

/**
 * 常量类   取出在线人数的时候用到
 */

public class ConstantOnlineNum {
    public static int ONLINE_NUM = 1280;
}
