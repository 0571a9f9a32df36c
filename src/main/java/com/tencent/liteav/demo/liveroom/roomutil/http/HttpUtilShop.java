/*
 * Collects shop page and shop API address strings as static fields; SHOP_DETAIL and USER_SHOP are
 * built from NEW_BASE_URL once, when the class initializes.
 */
package com.tencent.liteav.demo.liveroom.roomutil.http;

/**
 * shop类--商城的相关对应地址  请求网络的接口地址
 */


public class HttpUtilShop {
    public static String NEW_BASE_URL = "http://shop.example/testShopHtml";

    /**
     * Callers append the goods id after the trailing equals sign.
     */
    public static String SHOP_DETAIL = NEW_BASE_URL + "/index.html#/pages/user/StoreOpened/ShopDetails?goodid="; //商品详情页
    public static String SHOP_SHOW_DETAIL = "http://shop.example/api/Personalshop/zb_url"; //商城商品展示接口地址
    public static String USER_SHOP = NEW_BASE_URL + "/index.html#/pages/user/StoreOpened/ShopList"; //个人中心所属商城

    public static String PIC_BASE = "http://shop.example";

}
