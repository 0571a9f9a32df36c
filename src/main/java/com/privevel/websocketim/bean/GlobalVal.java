/*
 * Holds one process-wide unread message count, kept as a string starting at "0".
 */
package com.privevel.websocketim.bean;

public class GlobalVal {
    /**
     * 全局未读消息数量
     */
    public static String UN_READ_NUM = "0";
}
