/*
 * Turns a WeChat payment order, parsed from the web page, into an SDK PayReq and sends it through
 * the given IWXAPI, copying all seven fields unchanged.
 */
package com.privevel.pharmacy.wxapi;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信支付：hands the order to WeChat, which does the paying.
 */
public class PayUtils {

    public static boolean weixinPay(IWXAPI api, WeiXinPayEntity entity) {
        PayReq request = new PayReq();
        request.appId = entity.appid;
        request.partnerId = entity.partnerid;
        request.prepayId = entity.prepayid;
        request.packageValue = entity.packageValue;
        request.nonceStr = entity.noncestr;
        request.timeStamp = entity.timestamp;
        request.sign = entity.sign;
        // The boolean is sendReq's own return value; the payment's outcome does not come back
        // through this method.
        return api.sendReq(request);
    }
}
