package com.privevel.pharmacy.wxapi;

import com.google.gson.annotations.SerializedName;

/** A WeChat payment order, as the web page gives it. */
public class WeiXinPayEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
