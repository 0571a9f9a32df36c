/*
 * Collects the short-video endpoints as static String fields, most built from BASE_URL when the
 * class initializes.
 */
package com.privevel.pharmacy.utils;

import com.tencent.liteav.demo.liveroom.roomutil.http.HttpUtilShop;

/**
 * 短视频相关的接口地址
 */
public class HttpUtils {
    /**
     * Not final, but the derived URLs below are concatenated once at class load, so changing
     * BASE_URL later leaves them unchanged.
     */
    public static String BASE_URL = "http://app-server.example";
    /**
     * Uses its own host, not BASE_URL.
     */
    public static String SAME_CITY_URL = "http://media.example/api/Recordingvideo/same_city"; //同城视频
    public static String FOCUS_API_URL = BASE_URL + "/api/Recordingvideo/focus_list"; //关注的人的视频
    public static String USER_FOCUS_URL = BASE_URL + "/api/User/focus"; //关注、取消关注
    public static String VIDEO_LIKE_URL = BASE_URL + "/api/Recordingvideo/like"; //点赞、取消点赞
    public static String USER_SHOP = HttpUtilShop.USER_SHOP; //个人中心所属商城
    public static String USER_INFO_URL = BASE_URL + "/api/User/info"; //用户信息
    public static String USER_FOCUS_STATUS_URL = BASE_URL + "/api/User/focus_status"; //是否已关注
    public static String USER_VIDEO_LIST_URL = BASE_URL + "/api/Recordingvideo/user_list"; //用户的视频
}
