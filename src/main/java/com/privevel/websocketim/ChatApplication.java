/*
 * Holds the process-wide context, starts the IM kit and builds a websocket client for the chat
 * server. getSocket creates an OkHttp builder with an interceptor that adds an Authorization
 * header to each request. The socket it builds is kept in an instance field, so each
 * ChatApplication object builds its own socket once and reuses it afterwards. onCreate and the
 * static init both store the context and call TUIKit.init. init does this only when no context is
 * stored yet, and it initializes LitePal on every call.
 */
package com.privevel.websocketim;

import android.app.Application;
import android.content.Context;

import com.privevel.socketlib.WebSocketConverterFactory;
import com.privevel.socketlib.rxwebsocket.RxWebsocket;
import com.privevel.websocketim.helper.ConfigHelper;
import com.tencent.qcloud.tim.uikit.TUIKit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.litepal.LitePal;

public class ChatApplication extends Application {

    private static final String TAG = "ChatApplication";
    private RxWebsocket mWebSocket;

    private static Context sAppContext;
    public RxWebsocket getSocket(){
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // Each outgoing request is rebuilt as a copy with the header added before the chain
        // proceeds.
        okHttpClient.addInterceptor(chain -> {
            Request.Builder builder = chain.request().newBuilder();
            builder.addHeader("Authorization", "Bearer ");
            Request request = builder.build();
            return chain.proceed(request);
        });

        // The builder and client above are created on every call, but they are used only while the
        // field is still null.
        if (mWebSocket == null) {
            mWebSocket = new RxWebsocket.Builder()
                    .addConverterFactory(WebSocketConverterFactory.create())
                    .addReceiveInterceptor(data -> {
                        // The receive interceptor passes each incoming frame on unchanged.
                        return data;
                    })
                    .build(okHttpClient.build(), Constants.CHAT_SERVER_URL);
        }
        return mWebSocket;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // 填入在控制台上申请到的 SDKAppID
        sAppContext = this;
        int sdkAppId = 0;
        TUIKit.init(this, sdkAppId, new ConfigHelper().getConfigs(this));
    }

    public static void init(Context application) {
        // Only the first call stores the context and starts TUIKit; later calls skip straight to
        // LitePal.
        if (sAppContext == null) {
            sAppContext = application;

            // 填入在控制台上申请到的 SDKAppID
            int sdkAppId = 0;
            // 接入IMSDK
            TUIKit.init(sAppContext, sdkAppId, new ConfigHelper().getConfigs(sAppContext));

        }
        LitePal.initialize(application);
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
