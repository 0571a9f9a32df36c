/*
 * Drives the main activity under Robolectric and calls the page bridge the way page script would,
 * through the object the activity adds to its WebView under the name injectedObject. start()
 * rebuilds the host, the bridge and the "user" preferences before each test, so no test depends on
 * another's screens. Results are read back through Robolectric shadows: next() pops the next
 * started activity, toast() reads the latest toast, and preferences and broadcast lists are
 * checked directly. Login state is seeded in two places, the raw "user" preferences and
 * SharedPreferenceUtil, and each test writes to the store that the bridge method under test reads.
 */
package com.privevel.pharmacy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privevel.pharmacy.R;
import com.privevel.pharmacy.activity.BottomNavMainActivity;
import com.privevel.pharmacy.activity.CodeLoginActivity;
import com.privevel.pharmacy.activity.DialogCodeLoginActivity;
import com.privevel.pharmacy.activity.QrCodeActivity;
import com.privevel.pharmacy.activity.ShortVideoActivity;
import com.privevel.pharmacy.activity.UserInfoActivity;
import com.privevel.pharmacy.activity.search.SearchMainActivity;
import com.privevel.pharmacy.activity.tiktok.TikTok2Activity;
import com.privevel.pharmacy.activity.tiktok.UserMainActivity;
import com.privevel.pharmacy.activity.uploadvideo.MyRecorderActivity;
import com.privevel.pharmacy.activity.uploadvideo.UplaodVideoListActivity;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.activity.ConversationActivity;
import com.privevel.websocketim.bean.GlobalVal;
import com.tencent.liteav.demo.liveroom.ui.LiveRoomActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerTestSupport;

/** The app's start and the web page's bridge, called as the page calls it on its host. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends ServerTestSupport {
    private BottomNavMainActivity host;
    /**
     * Taken from the WebView rather than built here, so the tests use the same instance the page
     * would call; the cast fails setup if another type is registered under that name.
     */
    private NewMyJavascriptInterface bridge;
    /**
     * The private file named "user". Tests both seed it (uid, imid) and assert on what the bridge
     * wrote to it.
     */
    private SharedPreferences user;

    @Before
    public void start() {
        // setupActivity runs create, start and resume, so the WebView and its bridge exist before
        // the lookup below.
        host = Robolectric.setupActivity(BottomNavMainActivity.class);
        WebView page = host.findViewById(R.id.webview);
        // The name must match the one the activity registers, or the lookup returns null and every
        // test fails on its first bridge call.
        bridge = (NewMyJavascriptInterface) shadowOf(page).getJavascriptInterface("injectedObject");
        user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Names the started intent by its component class, or by its action when it has no component
     * (dial, call). Gives null when nothing was started, so a test can assert that no screen
     * opened. Each call consumes one intent, so calls must follow the order the bridge starts
     * them.
     */
    private String next() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** The latest toast's text, also when it is a view of its own (utilcode's toasts). */
    private String toast() {
        // Toasts may be posted to the main looper, so it is drained before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast made with plain text returns its text here, and no toast at all returns null;
        // only a toast carrying just a custom view falls through.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // The custom view must contain a TextView with the platform id message, else this throws a
        // NullPointerException.
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startShowsThePageAndTheBarSendsTabsAndOpensTheFeedAndSearch() {
        assertTrue(shadowOf((WebView) host.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/index.html"));
        LinearLayout bar = host.findViewById(R.id.bottom_bar);
        // The bar has eight children; the clicks below use indexes 2, 3 and 5.
        assertEquals(8, bar.getChildCount());
        // Clicking tab 2 both starts the feed activity and sends the first broadcast (index 0)
        // with the tab type.
        bar.getChildAt(2).performClick();
        assertEquals(TikTok2Activity.class.getName(), next());
        Intent tab = shadowOf(host.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.privevel.pharmacy.change", tab.getAction());
        assertEquals("tuijian", tab.getStringExtra("type"));
        bar.getChildAt(5).performClick();
        assertEquals(SearchMainActivity.class.getName(), next());
        bar.getChildAt(3).performClick();
        // Tab 3 starts nothing; its effect shows only as a broadcast.
        assertNull(next());
        // The index counts every broadcast since setup, so one added or removed by an earlier
        // click shifts which entry holds zhibo.
        assertEquals("zhibo", shadowOf(host.getApplication()).getBroadcastIntents().get(2).getStringExtra("type"));
    }

    @Test
    public void openScreenCallsOpenTheirScreens() {
        // With no uid stored, the upload call shows the login toast and opens the login screen;
        // after uid 1 is stored, the same call opens the recorder.
        bridge.jumpVideoUpload();
        assertEquals("请先登录", toast());
        assertEquals(CodeLoginActivity.class.getName(), next());
        user.edit().putString("uid", "1").commit();
        bridge.jumpVideoUpload();
        assertEquals(MyRecorderActivity.class.getName(), next());

        // The id passed from the page arrives unchanged as the authorId extra.
        bridge.jumpUserMainPage("3");
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("authorId"));
        bridge.jumpShortVideoUpload();
        assertEquals(UplaodVideoListActivity.class.getName(), next());
        bridge.shortVideo("http://media.example/video/1.mp4");
        assertEquals("http://media.example/video/1.mp4", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        bridge.jumpUploadPic();
        assertEquals(UserInfoActivity.class.getName(), next());
        bridge.screen();
        assertEquals(QrCodeActivity.class.getName(), next());
        // Closing the report screen must leave the host itself running.
        bridge.closeReportActivity();
        assertEquals(false, host.isFinishing());

        // checkLogin starts its screen for a result; only the request code is checked.
        bridge.checkLogin();
        assertEquals(1001, shadowOf(host).getNextStartedActivityForResult().requestCode);
        // jumpLogin sets uid to an empty string rather than removing it, opens code login and
        // finishes the host, so it comes last in this test.
        bridge.jumpLogin();
        assertEquals(CodeLoginActivity.class.getName(), next());
        assertEquals("", user.getString("uid", null));
        assertTrue(host.isFinishing());
    }

    @Test
    public void imCallsSignInAndOpenTheListOrTheChat() {
        // Signing in shows the IM id in a toast, stores it as imid in the "user" preferences and
        // writes user_id to SharedPreferenceUtil.
        bridge.getData(0, "sgys1", "sig1", "王小明", "/head/1.png", "0");
        assertEquals("sgys1", toast());
        assertEquals("sgys1", user.getString("imid", null));
        assertEquals("1", SharedPreferenceUtil.getString("user_id"));
        // uid and setUid both return the stored user id, and setNickName returns the name given at
        // sign-in.
        assertEquals("1", bridge.uid());
        assertEquals("1", bridge.setUid());
        assertEquals("王小明", bridge.setNickName());

        // Opening the conversation list also marks messages read by setting hasRead to yes.
        bridge.jumpConversationList();
        assertEquals(ConversationActivity.class.getName(), next());
        assertEquals("yes", SharedPreferenceUtil.getString("hasRead"));

        // In the four-argument form the first argument does not reach the chat: the sender comes
        // from the stored imid and the receiver is the second argument.
        bridge.jumpChat("ignored", "2", "/head/2.png", "李医生");
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sgys1", chat.getStringExtra("fromUserId"));
        assertEquals("2", chat.getStringExtra("toUserId"));
        // Changing imid and calling the five-argument form shows the sender is read from the
        // preferences on each call.
        user.edit().putString("imid", "7").commit();
        bridge.jumpChat("ignored", "2", "/head/2.png", "李医生", "1");
        assertEquals("7", shadowOf(host).getNextStartedActivity().getStringExtra("fromUserId"));
    }

    @Test
    public void valuesComeFromWhereTheAppKeepsThem() {
        // With nothing stored, getSite and uuid return null while getUid returns an empty string,
        // so callers see two different forms of absence.
        assertNull(bridge.getSite());
        assertNull(bridge.uuid());
        SharedPreferenceUtil.saveString("location", "121.47,31.23");
        SharedPreferenceUtil.saveString("cityName", "上海");
        SharedPreferenceUtil.saveString("uuid", "u-1");
        assertEquals("121.47,31.23", bridge.getSite());
        // ggps returns the same stored location as getSite.
        assertEquals("121.47,31.23", bridge.ggps());
        assertEquals("上海", bridge.getCityName());
        assertEquals("u-1", bridge.uuid());
        assertEquals("", bridge.getUid());
        // getUnredMsg returns the static counter as it stands; nothing is read from preferences.
        GlobalVal.UN_READ_NUM = "3";
        assertEquals("3", bridge.getUnredMsg());
    }

    @Test
    public void sharingBuildsTheWechatRequests() throws Exception {
        // Sharing needs the WeChat app to appear installed; wechatShare() then returns the request
        // bundle the SDK sends.
        installWechat();
        // A fifth argument of "0" selects the session scene, while the four-argument form selects
        // the timeline scene.
        bridge.shareToWX("http://app-server.example/a", "标题", "描述", "http://media.example/cover/1.png", "0");
        assertEquals(SendMessageToWX.Req.WXSceneSession, wechatShare().getInt("_wxapi_sendmessagetowx_req_scene"));
        bridge.shareToWX("http://app-server.example/a", "标题", "描述", "http://media.example/cover/1.png");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wechatShare().getInt("_wxapi_sendmessagetowx_req_scene"));
        // The video share goes to the session scene and carries its second argument as the title.
        bridge.shareVideo("http://media.example/video/1.mp4", "视频", "1", "http://media.example/cover/1.png", "描述");
        Bundle request = wechatShare();
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("视频", request.getString("_wxobject_title"));

        // on the bridge's own thread, as the page calls it, the share waits for a picture not yet loaded
        Thread page = new Thread(() -> bridge.shareToWX("http://app-server.example/a", "标题", "描述", "http://media.example/cover/5.png", "0"));
        // Off the test thread, the share can block until the cover is fetched while the test
        // thread keeps polling.
        page.start();
        // A one-element array lets the polling lambda keep the bundle it found.
        Bundle[] shared = new Bundle[1];
        waitFor("the share with its picture", () -> (shared[0] = wechatShare()) != null);
        byte[] thumb = shared[0].getByteArray("_wxobject_thumbdata");
        // Decodes the thumbnail and samples one pixel well inside it.
        int pixel = android.graphics.BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(60, 60);
        // The test expects the cover's colour to follow from the hashCode of its path, so a
        // thumbnail of another picture, or a blank one, fails.
        int cover = "/cover/5.png".hashCode();
        // Compares the blue (shift 0), green (8) and red (16) bytes; each must be within 11 of the
        // expected byte, allowing small changes from re-encoding.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs((pixel >> shift & 0xFF) - (cover >> shift & 0xFF)) < 12);
        }
    }

    @Test
    public void payingNeedsWechatAndBadOrdersAreReported() {
        // Without WeChat installed, paying shows the install toast, yet jump_to is still saved as
        // "order".
        bridge.getWeiXinPay("{\"appid\":\"wx1\"}", "order");
        assertEquals("未安装微信，请先安装再使用", toast());
        assertEquals("order", SharedPreferenceUtil.getString("jump_to"));
        // The valid JSON call is not checked on its own; only the malformed one must end in the
        // error toast.
        bridge.WeChatPay("{\"appid\":\"wx1\"}");
        bridge.WeChatPay("not json");
        assertEquals("支付出错，稍后重试", toast());
    }

    @Test
    public void liveIdOpensTheRoomAndBadJsonOpensNothing() {
        // The room is opened only after user_id is set here.
        SharedPreferenceUtil.saveString("user_id", "1");
        // The phone field becomes the mobile extra, and the numeric clinicid 7 is stored as the
        // string "7" under livenum.
        bridge.getLiveId("{\"room_id\":\"room3\",\"clinicid\":7,\"phone\":\"13800000003\"}");
        Intent live = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("13800000003", live.getStringExtra("mobile"));
        assertEquals("7", context.getSharedPreferences("com.tencent.demo", Context.MODE_PRIVATE).getString("livenum", null));
        // Unparseable JSON starts no activity.
        bridge.getLiveId("not json");
        assertNull(next());
    }

    @Test
    public void mapChooserPhonesAndLiveTabAct() {
        // LookMap shows a chooser dialog; with the first map app's package absent, its option only
        // shows a not-installed toast.
        bridge.LookMap("药房", "人民路1号", "31.23", "121.48");
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_gaode).performClick();
        assertEquals("您尚未安装高德地图", toast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(host.getPackageManager()).installPackage(amap);
        // Once the package is installed the option starts a navi URI; the & in the address still
        // comes back whole as poiname, so the address is encoded as a query value.
        bridge.LookMap("药房", "人民路1号&3栋", "31.23", "121.48");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode).performClick();
        Intent navi = shadowOf(host).getNextStartedActivity();
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));
        assertEquals("人民路1号&3栋", navi.getData().getQueryParameter("poiname"));
        bridge.LookMap("药房", "人民路1号", "31.23", "121.48");
        // The second map option still finds its app missing and shows its own toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_baidu).performClick();
        assertEquals("您尚未安装百度地图", toast());

        bridge.callPhone("13800000002");
        Intent dial = shadowOf(host).getNextStartedActivity();
        // callPhone opens the dialer with a tel: URI, while tel() starts the call action, read
        // through next()'s action branch.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        bridge.tel();
        assertEquals("android.intent.action.CALL", next());
        // The live entry only shows a placeholder toast.
        bridge.jumpLive();
        assertEquals("开发中...", toast());
    }
}
