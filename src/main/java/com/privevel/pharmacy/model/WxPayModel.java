package com.privevel.pharmacy.model;

/** A WeChat payment order from the web page. */
public class WxPayModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
}
