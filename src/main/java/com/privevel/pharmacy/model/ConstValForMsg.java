/*
 * Holds one app-wide unread message count as mutable text, starting at "0".
 */
package com.privevel.pharmacy.model;

public class ConstValForMsg {
    public static String unReadMsgCount = "0";
}
