/*
 * Holds request address strings as static fields, most of them built by joining BASE_URL with a
 * path when the class initializes. Because that joining happens only once, later reassigning
 * BASE_URL leaves the derived fields unchanged, so each would need reassigning too. Several fields
 * point at other hosts and do not use BASE_URL.
 */
package com.tencent.liteav.demo.liveroom.roomutil.http;

/**
 * http请求类  主要是看直播所用
 */

public class HttpUtilsKan {

    /**
     * Prefix for the derived fields below; it has no trailing slash because each path begins with
     * one.
     */
    public static String BASE_URL ="http://live.example";
    /**
     * The only final field here, and independent of BASE_URL.
     */
    public static final String MINUTE_TO_YINDOU = "http://shop.example/api/Inviteapi/mintoyindou"; //观看分钟兑换银豆
    public static String MSG_CODE_URL = BASE_URL+"/api/user/send";		                    //发送验证码
    public static String REG_URL = BASE_URL+"/api/user/register";		                    //注册
    public static String LOGIN_URL = BASE_URL+"/api/user/login";		                    //登录
    public static String MODIFY_PIC_URL = BASE_URL+"/api/user/avatar";		                //修改用户头像
    public static String NEW_LOGIN_URL = BASE_URL+"/api/other/redirectLoginRegister";		                //登录注册跳转

    /**
     * Absolute address on another host, not built from BASE_URL.
     */
    public static  String PLAYBACK="https://vod.tencentcloudapi.com";				//腾讯云点播
    public static  String INSERLIVEINFO=BASE_URL+"/api/live/insertLiveInfoCopy"; //直播间数据入库
    public static  String DELLIVEROOMINFO=BASE_URL+"/api/live/delLiveRoomInfo"; //删除直播间
    public static  String EDITLIVEROOMINFO= BASE_URL+"/api/live/editLiveRoomInfo"; //编辑直播间
    public static  String MODIFY_USERINFO_URL=BASE_URL+"/api/User/editUserInfo"; //修改用户的信息
    public static  String AGENTBING=BASE_URL+"/api/user/agentBing"; //申请成为分销商
    public static String LIVELIST=BASE_URL+"/api/live/getLiveListCopy"; //直播列表

    public static String COVERPIC=BASE_URL+"/api/live/coverPicUpload"; //直播间头像更换
    public static String REQUESTTC="https://api.cloud.tencent.com/requesttc3"; //腾讯云
    public static String LIKELIVE=BASE_URL+"/api/live/insertLikeLive"; //直播点赞
    public static String LIVELOOKLOG=BASE_URL+"/api/yzbapi/LiveLookLog"; ///用户记录数据
    public static  String UPDATE_URL = "http://update.example:96/appKaiZBGenx.php";	 //更新地址
    public static String BIND_AGENT_URL = BASE_URL+"/api/yzbapi/agentBing";			//申请成为分销商也就是代理人
    public static  String TEST_REG_URL=BASE_URL+"/api/yzbapi/register";// 注册
    public static String  TC_ONLINE_NUM="https://console.tim.qq.com/v4/group_open_http_svc/get_online_member_num"; //腾讯云群在线人数

    /**
     * Uses the shop host rather than BASE_URL.
     */
    public static String ONLINE_NUM_URL="http://shop.example/api/Zhiboapi/get_zhibo_info";

}
