/*
 * Builds a WeChat web page share message and sends it through an IWXAPI that each call creates and
 * registers anew, returning the SDK's sendReq result.
 */
package com.privevel.pharmacy.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：a web page with its title, description and thumbnail to a chat (scene 0) or to Moments
 * (scene 1).
 */
public class WxShareUtils {

    public static boolean shareWeb(Context context, String appId, String webUrl, String title, String description, Bitmap thumb, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            // The thumbnail is scaled to 120 by 120 pixels with filtering; with no thumbnail the
            // message goes without one.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // The transaction tag is "webpage" plus the current time in milliseconds, so calls in
        // different milliseconds get different tags.
        request.transaction = "webpage" + System.currentTimeMillis();
        request.message = message;
        // Only 0 picks a chat; every other value, not just 1, goes to Moments.
        request.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return api.sendReq(request);
    }
}
