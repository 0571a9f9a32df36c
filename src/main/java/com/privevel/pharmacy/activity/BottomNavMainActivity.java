/*
 * Main screen: a WebView that shows the shop page through a JavaScript bridge, above a row of
 * equal-width tab buttons. A tab click broadcasts the tab's type and, for three types, opens a
 * screen. onCreate also registers lifecycle callbacks, once per process, that count started
 * activities and tell the chat screens whether the app is in front. getLocation and LoginIM are
 * public entry points that take a Context and store the position and IM identity that other
 * screens read.
 */
package com.privevel.pharmacy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.privevel.pharmacy.R;
import com.privevel.pharmacy.activity.search.SearchMainActivity;
import com.privevel.pharmacy.activity.tiktok.TikTok2Activity;
import com.privevel.pharmacy.activity.tiktok.TikTokFocusActivity;
import com.privevel.pharmacy.config.NewMyJavascriptInterface;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.privevel.websocketim.ChatApplication;
import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.activity.UserInfo;
import com.privevel.websocketim.fragment.ConversationFragment;
import com.tencent.liteav.demo.liveroom.roomutil.http.HttpUtilShop;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

/**
 * The app's start: the web page (with the JavaScript bridge as injectedObject) and the bottom bar.
 * Each tab tells the players which tab is on (broadcast com.privevel.pharmacy.change, extra
 * type); 推荐 opens the video feed, 关注 the follow feed, 同城 the search.
 */
public class BottomNavMainActivity extends AppCompatActivity {
    /**
     * Each pair holds the type sent in the broadcast, then the button label; array order is the
     * order of the bar.
     */
    private static final String[][] TABS = {{"yiliao", "医疗"}, {"toutiao", "头条"}, {"tuijian", "推荐"},
            {"zhibo", "直播"}, {"focus", "关注"}, {"city", "同城"}, {"msg", "消息"}, {"wode", "我的"}};
    /**
     * Started minus stopped activities across the whole app; it is static so it outlives this
     * activity.
     */
    private static int startedActivities;
    /**
     * Stops the callbacks from being registered again when this activity is recreated.
     */
    private static boolean watching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SharedPreferenceUtil is initialised here, so it is ready before getLocation saves
        // through it.
        ChatApplication.init(getApplication());
        SharedPreferenceUtil.init(this);
        watchForeground(getApplication());
        setContentView(R.layout.activity_bottom_nav);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Page scripts reach the bridge as window.injectedObject.
        webView.addJavascriptInterface(new NewMyJavascriptInterface(this), "injectedObject");
        webView.loadUrl(HttpUtilShop.NEW_BASE_URL + "/index.html");

        LinearLayout bar = findViewById(R.id.bottom_bar);
        for (String[] tab : TABS) {
            Button button = new Button(this);
            button.setText(tab[1]);
            // Each lambda captures its own tab, so a click sends that tab's type.
            button.setOnClickListener(v -> selectTab(tab[0]));
            // Width 0 with weight 1 shares the bar equally: each of the eight tabs gets an eighth.
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void selectTab(String type) {
        // The broadcast goes out for every tab, including those that open no screen here.
        sendBroadcast(new Intent("com.privevel.pharmacy.change").putExtra("type", type));
        if (type.equals("tuijian")) {
            TikTok2Activity.start(this, 0);
        } else if (type.equals("focus")) {
            startActivity(new Intent(this, TikTokFocusActivity.class));
        } else if (type.equals("city")) {
            startActivity(new Intent(this, SearchMainActivity.class));
        }
    }

    /** Incoming chat messages show in an open chat while the app is in front, else as notifications. */
    private static void watchForeground(Application application) {
        if (watching) {
            return;
        }
        watching = true;
        // The callbacks are registered on the Application so every activity counts. Because this
        // runs in onCreate, this activity's own onStart is counted.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                ChatActivity.setData(true);
                ConversationFragment.setData(true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // The app stays in front until the count falls to zero. With A and B started (2),
                // stopping A leaves 1 and true; stopping B leaves 0 and false.
                ChatActivity.setData(startedActivities > 0);
                ConversationFragment.setData(startedActivities > 0);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Keeps the last known position as "longitude,latitude" under location; asks for the permission first. */
    public void getLocation(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission this call only asks, with request code 1, and returns. A
            // position is read only by a call made after the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are tried, in list order; the first one with a last known
        // location wins.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                // Longitude comes first, as in "116.4,39.9". When no provider has a location, the
                // saved value is left unchanged.
                SharedPreferenceUtil.saveString("location", location.getLongitude() + "," + location.getLatitude());
                return;
            }
        }
    }

    /**
     * Signs the web page's user in to IM: keeps the IM id (imid), avatar, name and user type where
     * the IM and video screens read them, and logs in to the IM kit as "user" + the id.
     */
    public void LoginIM(Context context, int sdkAppId, String fromUid, String userSig, String imName, String pic, String userType) {
        // replaceAll removes every "sgys" anywhere in the id. So "sgys123" gives the user id "123"
        // and the IM login id "user123", while imid keeps "sgys123".
        String userId = fromUid.replaceAll("sgys", "");
        // pic is stored twice, as userhead and as pichead. apply writes to disk in the background,
        // but the new values can be read at once.
        getSharedPreferences("user", MODE_PRIVATE).edit().putString("imid", fromUid).putString("userhead", pic)
                .putString("usertype", userType).putString("user_id", userId).putString("username", imName)
                .putString("pichead", pic).apply();
        CacheDiskStaticUtils.put("user_id", userId);
        CacheDiskStaticUtils.put("nickname", imName);
        UserInfo.getInstance().setUserId("user" + userId);
        UserInfo.getInstance().setUserSig(userSig);
        TUIKit.login("user" + userId, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }
}
