/*
 * Shows another user's profile. The author id comes from the launching intent's "authorId" extra.
 * onCreate finds and wires the views and starts loading the first page of the video grid. It then
 * requests the profile and the follow status, sets the avatar's behaviour from the "liveType"
 * extra, and registers a receiver for like changes. Follower, like and follow-state counters sit
 * in fields that the network callbacks, the follow button and the receiver all change. Tapping a
 * video opens a list screen. The chat, live-room and address buttons hand off to other activities
 * or to external map apps.
 */
package com.privevel.pharmacy.activity.tiktok;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.privevel.pharmacy.R;
import com.privevel.pharmacy.activity.comment.SizeUtils;
import com.privevel.pharmacy.activity.shop.FansAndFocusActivity;
import com.privevel.pharmacy.activity.shop.MarketActivity;
import com.privevel.pharmacy.config.NewMyJavascriptInterface;
import com.privevel.pharmacy.model.FocusStatus;
import com.privevel.pharmacy.ui.SpaceItemOddDecoration;
import com.privevel.pharmacy.utils.HttpUtils;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.activity.UserInfo;
import com.privevel.websocketim.signature.GenerateTestUserSig;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.liteav.demo.liveroom.ui.LiveRoomActivity;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Nearly every request and launched screen keys off the intent's "authorId" extra. Many fields are
 * filled in asynchronous OkHttpUtils callbacks, so their values depend on which responses have
 * arrived.
 */
public class UserMainActivity extends AppCompatActivity {

    /**
     * Kept from the profile response so that a tapped video can pass the nickname and the full
     * avatar URL on to the list screen.
     */
    private String nickName;
    private String userHeadPic;

    /**
     * Copy of the intent's "liveType" extra. It is set when the profile loads and forwarded to the
     * video list screen.
     */
    private String zbType;

    /**
     * Holds the uncropped avatar; its drawable is reused for the enlarged-avatar dialog.
     */
    private ImageView ivBigHead;

    private RefreshLayout refreshLayout;

    private Button btnShop;

    private RecyclerView recyclerView;

    private TextView tvFans,tvFocusNum,tvIntroc,tvMarket,tvAddress;

    private TextView tvAccount,tvZan;

    private Button btnWorks,btnFocus,btnSend;

    private TextView tvLive;

    private View worksView,shopView;

    /**
     * Running totals, first set from the profile response. After that the follow button and the
     * like receiver change them locally without fetching again.
     */
    private int fanNum,zanNum;

    private CityAdapter cityAdapter;

    /**
     * The profile's username, passed as the "mobile" value when entering the live room. It stays
     * null until the profile response has been parsed.
     */
    private String mobile;

    /**
     * 1 while the current user follows this author and 0 otherwise. It is set by the status
     * request and flipped on each tap of the follow button.
     */
    private int focusStatus;

    private LinearLayout llMarket;

    /**
     * Grid position of the last video opened. The like receiver applies its change to this entry
     * of mList.
     */
    private int likePos;

    private WebView webView;

    private LinearLayout llAdress;

    /**
     * Backs the video grid. Page 1 replaces it and later pages append to it. It stays null until
     * the first successful load.
     */
    private List<UserVideoList.DataBeanX.ResBean.DataBean> mList;

    private String TAG = "UserMainActivity";

    /**
     * Page size sent as the "row" parameter. With 8 per page, page 3 asks for items 17 to 24.
     */
    private String ROW_NUM = "8";

    /**
     * Page index starting at 1. Pull-to-refresh resets it to 1 and load-more increments it before
     * each request.
     */
    private int PAGE_NUM = 1;

    private ImageView imageView,ivHead;

    private LinearLayout llIntroc;

    /**
     * Set by the first tap on the follow button so that finish reports result code 101 to the
     * caller.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);
        // Must run first, because initData and initFunc use the views it finds. It also starts the
        // first video-page request.
        initView();
        initData();
        initFunc();
        Log.e("onCreate",getIntent().getStringExtra("authorId"));
        // Another screen broadcasts this action when a video's like state changes. The matching
        // unregisterReceiver call is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.privevel.pharmacy.changezan");
        registerReceiver(mReceiver,intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initFunc(){

        // Works tab: shows the grid and its indicator and removes the shop WebView from layout
        // with GONE rather than just hiding it.
        btnWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.VISIBLE);
                worksView.setVisibility(View.VISIBLE);
                shopView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.GONE);
            }
        });

        // Shop tab: reloads the shop page for the author every time it is tapped. Uri.encode keeps
        // characters such as "&" or spaces in the id from breaking the query string.
        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("id",getIntent().getStringExtra("authorId"));
                recyclerView.setVisibility(View.GONE);
                worksView.setVisibility(View.INVISIBLE);
                shopView.setVisibility(View.VISIBLE);
                if (getIntent() != null){
                    webView.loadUrl(HttpUtils.USER_SHOP+"?id="+Uri.encode(getIntent().getStringExtra("authorId")));
                }
                webView.setVisibility(View.VISIBLE);
            }
        });

        // The avatar's tap action depends on liveType. When it is absent, a tap shows an enlarged
        // avatar. When it is "1", the avatar pulses, the live badge shows, and a tap joins the
        // room. Any other value behaves like an absent one.
        if (getIntent() != null){
            if (getIntent().getStringExtra("liveType") == null){
                tvLive.setVisibility(View.GONE);
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts ivBigHead's current drawable into a dialog. If the avatar has not
                        // loaded yet, the dialog shows whatever ivBigHead holds at that moment.
                        View view = View.inflate(getApplicationContext(),R.layout.alert_big_pic,null);
                        imageView = view.findViewById(R.id.image);
                        imageView.setImageDrawable(ivBigHead.getDrawable());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(UserMainActivity.this);
                        builder.setView(view);
                        final Dialog dialog = builder.create();
                        dialog.show();
                        // The dialog window is resized to 300 by 300 dp after show, once its
                        // window exists.
                        dialog.getWindow().setLayout(SizeUtils.dp2px(300),SizeUtils.dp2px(300));
                    }
                });
            }else {
                if (getIntent().getStringExtra("liveType").equals("1")){
                    // Starts the endless pulse on the small avatar to mark the author as live.
                    startAnimLive(UserMainActivity.this, ivHead);
                    tvLive.setVisibility(View.VISIBLE);
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Room id and clinic id come from intent extras. mobile comes from the
                            // profile response and is null if the profile has not arrived yet.
                            getLiveId(getIntent().getStringExtra("roomId"), getIntent().getStringExtra("clinicid"),UserMainActivity.this,mobile);
                        }
                    });
                }else {
                    tvLive.setVisibility(View.GONE);
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View view = View.inflate(getApplicationContext(),R.layout.alert_big_pic,null);
                            imageView = view.findViewById(R.id.image);
                            imageView.setImageDrawable(ivBigHead.getDrawable());
                            final AlertDialog.Builder builder = new AlertDialog.Builder(UserMainActivity.this);
                            builder.setView(view);
                            final Dialog dialog = builder.create();
                            dialog.show();
                            dialog.getWindow().setLayout(SizeUtils.dp2px(300),SizeUtils.dp2px(300));
                        }
                    });
                }
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    public void ininWebview(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // No caching, so every load of the shop page goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This later call overrides the setUseWideViewPort(true) above, so pages are laid out
        // without the wide viewport.
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(true);//允许使用js
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.clearHistory();
        // Page scripts can call the methods of NewMyJavascriptInterface through the global name
        // "injectedObject".
        webView.addJavascriptInterface(new NewMyJavascriptInterface(this),"injectedObject");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Used on API 24 and above. A link whose host matches the shop host loads inside the
            // WebView. Any other link is handed to an external app, and returning true stops the
            // WebView from loading it.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (isShopHost(request.getUrl())){
                    return super.shouldOverrideUrlLoading(view, request);
                }
                openOutside(request.getUrl());
                return true;
            }

            // Overload for older APIs with the same rule; it parses the string into a Uri first.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (isShopHost(uri)){
                    return super.shouldOverrideUrlLoading(view, url);
                }
                openOutside(uri);
                return true;
            }

        });

        // Loads the shop page up front so it is ready before the shop tab is first shown. The tab
        // still reloads it on every tap.
        if (getIntent() != null){
            webView.loadUrl(HttpUtils.USER_SHOP+"?id="+Uri.encode(getIntent().getStringExtra("authorId")));
        }
    }

    /**
     * Compares only the host of HttpUtils.USER_SHOP, ignoring letter case, scheme, port and path.
     * A null uri, a link with no host, or a constant with no parsable host all return false, which
     * sends the link outside.
     */
    private boolean isShopHost(Uri uri){
        String shopHost = Uri.parse(HttpUtils.USER_SHOP).getHost();
        return uri != null && shopHost != null && shopHost.equalsIgnoreCase(uri.getHost());
    }

    private void openOutside(Uri uri){
        try {
            // The BROWSABLE category limits the targets to activities that accept links from a
            // browser. If none exists, the exception is logged and the link is dropped.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("webview", String.valueOf(e.getMessage()));
        }
    }


    /**
     * Only runs when authorId is present. It fires the profile and follow-status requests
     * independently, so either response may arrive first, and it wires the follow button.
     */
    private void initData(){

        if (getIntent() != null){
            if (getIntent().getStringExtra("authorId") != null){
                OkHttpUtils.get().url(HttpUtils.USER_INFO_URL)
                        .addParams("user_id",getIntent().getStringExtra("authorId"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("usermainactivity",response);
                                try {
                                    // A malformed body or a missing nested object throws into the
                                    // empty catch below. The header then stays in its layout
                                    // defaults.
                                    VideoUserInfo videoUserInfo = new Gson().fromJson(response,VideoUserInfo.class);
                                    if (videoUserInfo.getCode() == 1){
                                        mobile = videoUserInfo.getData().getInfo().getUsername();
                                        zbType = getIntent().getStringExtra("liveType");
                                        nickName = videoUserInfo.getData().getInfo().getNickname();
                                        // The avatar path in the response is relative and is
                                        // prefixed with the media host. ivHead gets a
                                        // circle-cropped copy and ivBigHead the raw image.
                                        userHeadPic = "http://media.example"+videoUserInfo.getData().getInfo().getAvatar();
                                        Glide.with(getApplicationContext()).load("http://media.example"+videoUserInfo.getData().getInfo().getAvatar())
                                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                .into(ivHead);
                                        Glide.with(getApplicationContext()).load("http://media.example"+videoUserInfo.getData().getInfo().getAvatar()).into(ivBigHead);
                                        // Only a null introduction hides the row; an empty string
                                        // still shows it.
                                        if (videoUserInfo.getData().getInfo().getIntroduction() != null){
                                            llIntroc.setVisibility(View.VISIBLE);
                                            tvIntroc.setText(videoUserInfo.getData().getInfo().getIntroduction());
                                        }else {
                                            llIntroc.setVisibility(View.GONE);
                                        }
                                        fanNum = videoUserInfo.getData().getInfo().getPassive_follow_nums();
                                        zanNum = videoUserInfo.getData().getInfo().getLike_number();
                                        tvFans.setText(videoUserInfo.getData().getInfo().getPassive_follow_nums()+" 粉丝");
                                        tvFocusNum.setText(videoUserInfo.getData().getInfo().getFollow_nums()+" 关注");
                                        tvAccount.setText("视频账号："+videoUserInfo.getData().getInfo().getId());
                                        tvZan.setText(videoUserInfo.getData().getInfo().getLike_number()+" 点赞");
                                        // String.valueOf turns a null address into the text
                                        // "null", but in that case the row is hidden just below.
                                        tvAddress.setText(String.valueOf(videoUserInfo.getData().getInfo().getAddress()));
                                        if (videoUserInfo.getData().getInfo().getAddress() == null){
                                            llAdress.setVisibility(View.GONE);
                                        }else {
                                            llAdress.setVisibility(View.VISIBLE);
                                        }
                                        // A shop_type of 0 hides the market link; any other value
                                        // shows it.
                                        if (videoUserInfo.getData().getInfo().getShop_type() == 0){
                                            llMarket.setVisibility(View.GONE);
                                        }else {
                                            llMarket.setVisibility(View.VISIBLE);
                                        }
                                        // This listener is attached only after a successful
                                        // profile response. Until then this code gives the send
                                        // button no action.
                                        btnSend.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String authorId = getIntent().getStringExtra("authorId");
                                                // Doctor accounts (doctor_type 1) are chatted with
                                                // under their doctor_id instead of the author id.
                                                // For example, author "42" with doctor_id 7 becomes
                                                // chat target "7". loginIm then leaves this id
                                                // unprefixed.
                                                if (videoUserInfo.getData().getInfo().getDoctor_type() == 1){
                                                    authorId = videoUserInfo.getData().getInfo().getDoctor_id()+"";
                                                }
                                                Log.e("authorid",authorId+videoUserInfo.getData().getInfo().getDoctor_id());
                                                loginIm(SharedPreferenceUtil.getString("user_id"),
                                                        authorId,
                                                        videoUserInfo.getData().getInfo().getAvatar(),
                                                        videoUserInfo.getData().getInfo().getNickname(),
                                                        videoUserInfo.getData().getInfo().getDoctor_type()+"");
                                            }
                                        });

                                        // Opens the map chooser for the profile's coordinates and
                                        // address. The address row is hidden when the address is
                                        // null, so this is normally reached with a non-null
                                        // address.
                                        tvAddress.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showBottomDialog(videoUserInfo.getData().getInfo().getLatitude(),
                                                        videoUserInfo.getData().getInfo().getLongitude(),
                                                        videoUserInfo.getData().getInfo().getAddress().toString());
                                            }
                                        });

                                    }
                                }catch (Exception e){

                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });

                // Asks whether the current user (user_id from preferences) follows the author
                // (to_user_id). An info value of 1 means following.
                OkHttpUtils.get().url(HttpUtils.USER_FOCUS_STATUS_URL)
                        .addParams("to_user_id",getIntent().getStringExtra("authorId"))
                        .addParams("user_id",SharedPreferenceUtil.getString("user_id"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    UserFocusStatus userFocusStatus = new Gson().fromJson(response,UserFocusStatus.class);
                                    if (userFocusStatus.getCode() == 1){
                                        // Sets the button label, its colour and focusStatus
                                        // together. Any info value other than 1 is treated as not
                                        // following.
                                        if (userFocusStatus.getData().getInfo() == 1){
                                            btnFocus.setText("取消关注");
                                            btnFocus.setBackgroundColor(Color.GRAY);
                                            focusStatus = 1;
                                        }else {
                                            btnFocus.setText("关注");
                                            btnFocus.setBackgroundColor(Color.RED);
                                            focusStatus = 0;
                                        }
                                    }
                                }catch (Exception e){

                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });


                btnFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Marks the change so that finish tells the caller to refresh.
                        needRefresh = true;

                        // Flips between the two states: abs(0 - 1) = 1 and abs(1 - 1) = 0.
                        focusStatus = Math.abs(focusStatus-1);

                        // The label and fan count change before the server call. For example, 10
                        // fans become 11 on follow and drop back to 10 on unfollow.
                        if (focusStatus == 1){
                            btnFocus.setText("取消关注");
                            btnFocus.setBackgroundColor(Color.GRAY);
                            fanNum++;
                            tvFans.setText(""+fanNum+" 粉丝");
                        }else{
                            btnFocus.setText("关注");
                            btnFocus.setBackgroundColor(Color.RED);
                            fanNum--;
                            tvFans.setText(""+fanNum+" 粉丝");
                        }
                        // The type is taken from the new state: "1" asks to follow and "2" asks to
                        // unfollow.
                        OkHttpUtils.get().url(HttpUtils.USER_FOCUS_URL)
                                .addParams("to_user_id",getIntent().getStringExtra("authorId"))
                                .addParams("type",focusStatus == 0?"2":"1")
                                .addParams("user_id",SharedPreferenceUtil.getString("user_id"))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("focusStatus",response);
                                        try {
                                            FocusStatus result = new Gson().fromJson(response,FocusStatus.class);
                                            // Only a reply with code 1 broadcasts "changefocus"
                                            // with the new state and the author id, so other
                                            // screens can sync. Errors and other codes send
                                            // nothing, and the local toggle stays as it is.
                                            if (result.getCode()==1){
                                                Intent intent = new Intent();
                                                intent.setAction("com.privevel.pharmacy.changefocus");
                                                intent.putExtra("change_focus",focusStatus+"");
                                                intent.putExtra("authorId",getIntent().getStringExtra("authorId"));
                                                sendBroadcast(intent);
                                            }
                                        }catch (Exception e){

                                        }

                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }
                                });


                    }
                });

            }
        }

    }


    // 两个缩放动画交替循环播放
    private void startAnimLive(Context context, ImageView mImageView){
        // Loads the two scale animations. Each one's end listener starts the other, so after
        // scale1 begins they alternate for as long as the view keeps them running.
        final Animation scale1 = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale1);
        final Animation scale2 = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale_second1);
        mImageView.startAnimation(scale1);
        scale1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mImageView.startAnimation(scale2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scale2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mImageView.startAnimation(scale1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initView(){

        // The WebView is found and configured before every other view.
        webView = findViewById(R.id.webview_shop);
        ininWebview();

        ivBigHead = findViewById(R.id.iv_head_big);

        tvLive = findViewById(R.id.tv_live);

        llIntroc = findViewById(R.id.ll_introc);

        btnWorks = findViewById(R.id.btn_works);
        btnShop = findViewById(R.id.btn_shop);
        worksView = findViewById(R.id.works_view);
        shopView = findViewById(R.id.shop_view);

        btnFocus = findViewById(R.id.btn_focus);
        btnSend = findViewById(R.id.btn_send);

        tvAccount = findViewById(R.id.tv_account);

        tvFans = findViewById(R.id.tv_fans_num);
        tvFocusNum = findViewById(R.id.tv_focus_num);
        tvIntroc = findViewById(R.id.tv_intro);
        ivHead = findViewById(R.id.iv_head);
        tvZan = findViewById(R.id.tv_zan_num);
        tvMarket = findViewById(R.id.tv_market);
        tvAddress = findViewById(R.id.tv_address);

        llAdress = findViewById(R.id.ll_address);
        llMarket = findViewById(R.id.ll_market);


        // Opens the market screen. The extra key there is "authorID" with a capital D, unlike the
        // "authorId" key this screen reads.
        tvMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent() != null){
                    Intent intent = new Intent(UserMainActivity.this, MarketActivity.class);
                    intent.putExtra("authorID",getIntent().getStringExtra("authorId"));
                    startActivity(intent);
                }

            }
        });

        tvFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent() != null){
                    Intent intent = new Intent(UserMainActivity.this, FansAndFocusActivity.class);
                    intent.putExtra("authorID",getIntent().getStringExtra("authorId"));
                    // The same screen serves both lists: jump "1" opens the fans list and "2"
                    // opens the following list.
                    intent.putExtra("jump","1");
                    startActivity(intent);
                }

            }
        });

        tvFocusNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent() != null){
                    Intent intent = new Intent(UserMainActivity.this, FansAndFocusActivity.class);
                    intent.putExtra("authorID",getIntent().getStringExtra("authorId"));
                    intent.putExtra("jump","2");
                    startActivity(intent);
                }
            }
        });



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow is handled in onOptionsItemSelected, which calls finish so the result
        // logic there still runs.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(" ");

        recyclerView = findViewById(R.id.recyclerview_user);

        // Three-column grid for video covers.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpaceItemOddDecoration(2,2));

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The pull indicator is closed at once rather than when data arrives. Resetting to
                // page 1 makes the response replace the list.
                refreshlayout.finishRefresh();
                PAGE_NUM = 1;
                getDataFromServer();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore();
                // The page number rises before the request, so the response is treated as a later
                // page and appended.
                PAGE_NUM++;
                getDataFromServer();
            }
        });

        // First page load during setup; the grid stays empty until its response arrives.
        getDataFromServer();

    }


    /**
     * Caches the views of one grid cell so binding does not search the layout each time.
     */
    class CityViewHolder extends RecyclerView.ViewHolder{
        ImageView ivHead,ivCover;
        TextView tvLike;
        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvLike = itemView.findViewById(R.id.tv_like);
        }
    }

    /**
     * Reads mList directly. A new adapter is created on every page-1 load, and later pages only
     * notify it.
     */
    class CityAdapter extends RecyclerView.Adapter<CityViewHolder>{

        @NonNull
        @Override
        public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_video_item,null);
            return new CityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CityViewHolder holder, final int position) {

            // Glide shows the bundled fallback drawable if the cover fails to load.
            Glide.with(UserMainActivity.this).load(mList.get(position).getImage()).error(R.drawable.changpian).into(holder.ivCover);
            holder.tvLike.setText(""+mList.get(position).getLike_number());

            holder.ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers which entry was opened so that a later like broadcast updates the
                    // right item.
                    likePos = position;
                    Intent intent = new Intent(UserMainActivity.this,TikTokUserListActivity.class);
                    intent.putExtra("index", position);
                    // Passes the whole loaded list, cast to Serializable, along with the start
                    // index and author details. The request code 1001 marks the return.
                    intent.putExtra("list", (Serializable) mList);
                    intent.putExtra("userhead",userHeadPic);
                    intent.putExtra("nickname",nickName);
                    intent.putExtra("liveType",zbType);
                    startActivityForResult(intent,1001);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first load, while mList is still null.
            return mList == null ?0:mList.size();
        }
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow closes this screen through finish.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs into TUIKit as "user" plus the current user id, with a signature from
     * GenerateTestUserSig, and opens the chat screen once login succeeds. If login fails, the
     * error callback is empty and nothing happens.
     */
    private void loginIm(String uid,final String authorId,final String authorHead,final String authorName,final String isDoctor){
        final String from_uid = uid;
        final String to_uid = authorId;
        final String userAvatar = authorHead;
        final String to_name = authorName;
        UserInfo.getInstance().setUserId("user"+uid);
        String userSig = GenerateTestUserSig.genTestUserSig("user"+uid);
        UserInfo.getInstance().setUserSig(userSig);

        TUIKit.login("user"+uid, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent(UserMainActivity.this, ChatActivity.class);
                // Doctor targets keep the raw id. Everyone else gets the "sgys" prefix, so
                // non-doctor author 42 becomes "sgys42".
                if (isDoctor.equals("1")){
                    intent.putExtra("toUserId",to_uid);
                }else {
                    intent.putExtra("toUserId","sgys"+to_uid);
                }

                intent.putExtra("toUserName",to_name);
                intent.putExtra("toUserAvatar",userAvatar);
                // The sender id uses the "sgys" prefix, while the TUIKit login above uses "user"
                // plus the same id.
                intent.putExtra("fromUserId","sgys"+from_uid);
                intent.putExtra("fromUserAvater",SharedPreferenceUtil.getString("pichead"));
                startActivity(intent);
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    /**
     * Fetches page PAGE_NUM with ROW_NUM items of the author's videos. from_user_id sends the
     * current user along with the request.
     */
    private void getDataFromServer(){

        if (getIntent() != null){
            if (getIntent().getStringExtra("authorId") != null){
                String userId = getIntent().getStringExtra("authorId");
                OkHttpUtils.get().url(HttpUtils.USER_VIDEO_LIST_URL)
                        .addParams("user_id",userId)
                        .addParams("from_user_id",SharedPreferenceUtil.getString("user_id"))
                        .addParams("page",PAGE_NUM+"")
                        .addParams("row",ROW_NUM)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(UserMainActivity.this,"获取视频失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG,response);
                                try {
                                    UserVideoList userVideoList = new Gson().fromJson(response,UserVideoList.class);
                                    if (userVideoList.getCode() == 1){
                                        // Later pages append and refresh the existing adapter.
                                        // Page 1 builds a new list and a new adapter. For example,
                                        // page 1 gives 8 items and page 2 brings the grid to 16.
                                        if (PAGE_NUM>1){
                                           mList.addAll(userVideoList.getData().getRes().getData());
                                           cityAdapter.notifyDataSetChanged();
                                        }else {
                                            mList = new ArrayList<>();
                                            mList.addAll(userVideoList.getData().getRes().getData());
                                            cityAdapter = new CityAdapter();
                                            recyclerView.setAdapter(cityAdapter);
                                        }

                                    }else {
                                        Toast.makeText(UserMainActivity.this,"获取视频失败",Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    // Parse failures show the exception message in the toast.
                                    Toast.makeText(UserMainActivity.this,"获取视频失败"+e.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }



    }

    // 进入主播的直播间
    public void getLiveId(final String liveId, final String clinicId,final Context context, final String mobile) {
        // Wraps regAndLogin and logs any exception it throws instead of crashing.
        Log.e("getLiveId","获取主播id"+liveId);
        try {
            regAndLogin(context, liveId, clinicId,mobile);
        } catch (Exception coe) {
            LogUtils.e(coe.getMessage());
        }
    }

    /**
     * Writes the current user id, a display name, the live id and the clinic id to a private
     * preferences file. It then starts LiveRoomActivity with CLEAR_TOP, carrying the live id and
     * mobile as extras.
     */
    private void regAndLogin(final Context context, final String liveId, final String clinicId,final String mobile) {


        final String userID = SharedPreferenceUtil.getString("user_id");
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("liveid", liveId);
        intent.putExtra("mobile", mobile);
        SharedPreferences.Editor editor = context.getSharedPreferences("com.tencent.demo", MODE_PRIVATE).edit();
        editor.putString("userID", userID);

        // One specific user id gets a fixed display name. Every other user gets "usern" plus the
        // id, for example "usern42".
        if (userID.equals("1393")){
            editor.putString("userName", "名医助理");
        }else {
            editor.putString("userName", "usern" + userID);
        }

        editor.putString("liveid", liveId);
        editor.putString("livenum", clinicId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the live room sees these values when it starts.
        editor.apply();

        context.startActivity(intent);
    }

    //跳转高德地图，未安装时跳转百度地图
    private void jumpNavMap(String lat, String lon, String endName){
        Log.e("map",lon+"----"+lat);
        if (isInstallApk(getApplicationContext(),"com.autonavi.minimap")){
            try {
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=&poiname=" + Uri.encode(endName) + "&lat=" + lat + "&lon=" + lon + "&dev=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        }else if(isInstallApk(getApplicationContext(),"com.baidu.BaiduMap")){
            try {
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + lat + "," + lon + "|name:" + Uri.encode(endName) +        //终点
                        "&mode=driving&" + //导航路线方式
                        "region=" +
                        "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        }else {
            Toast.makeText(getApplicationContext(),"您尚未安装百度地图",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Checks whether the first map app's package is installed. If so, it builds a navigation URI
     * with the encoded place name and raw coordinates; otherwise it shows a toast.
     */
    private void checkGaodeMap(final String lat, final String lon, final String endName){
        if(isInstallApk(getApplicationContext(),"com.autonavi.minimap")){
            try {
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=&poiname=" + Uri.encode(endName) + "&lat=" + lat + "&lon=" + lon + "&dev=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        }else {
            Toast.makeText(getApplicationContext(),"您尚未安装高德地图",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does the same for the second map app, using a driving-route intent URI with the destination
     * as "latlng:lat,lon".
     */
    private void checkBaiduMap(final String lat, final String lon, final String endName){
        if(isInstallApk(getApplicationContext(),"com.baidu.BaiduMap")){
            try {
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + lat + "," + lon + "|name:" + Uri.encode(endName) +        //终点
                        "&mode=driving&" + //导航路线方式
                        "region=" +
                        "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        }else {
            Toast.makeText(getApplicationContext(),"您尚未安装百度地图",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Scans every installed package and returns true at the first exact name match, or false after
     * checking them all.
     */
    public static boolean isInstallApk(Context context, String packageName) {
        // 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 逐一比较已安装程序的包名，有TRUE，没有FALSE
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a full-width dialog anchored to the bottom with two map choices and a cancel option.
     */
    private void showBottomDialog(final String latitude, final String longtitude, final String address){
        final Dialog mCameraDialog = new Dialog(this, R.style.DialogTheme);
        final View view = View.inflate(getApplicationContext(), R.layout.bottom_dialog, null);
        mCameraDialog.setContentView(view);
        Window window = mCameraDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCameraDialog.show();
        mCameraDialog.findViewById(R.id.tv_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice dismisses the dialog before launching the map app, so the dialog is
                // not left over the map.
                mCameraDialog.dismiss();
                checkGaodeMap(latitude,longtitude,address);
            }
        });
        mCameraDialog.findViewById(R.id.tv_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
                checkBaiduMap(latitude,longtitude,address);
            }
        });
        mCameraDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
    }

    /**
     * Overwrites the like label with the given text. zanNum is left unchanged, so the next
     * receiver update rewrites the label from zanNum.
     */
    public void changeZanNum(String zanNum){
        tvZan.setText(zanNum+" 点赞");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only logs. Like changes reach this screen through the broadcast receiver instead.
        Log.e("zan","zan");
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Applies a like change from another screen to both the author's total and the video at
     * likePos. mList and cityAdapter must already exist.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null){
                if (intent.getAction().equals("com.privevel.pharmacy.changezan")){
                    // A missing change_zan extra defaults to 1 and counts as a like. For example,
                    // zanNum 20 with change_zan 0 becomes 19, and the item loses one like.
                    if (intent.getIntExtra("change_zan",1) == 1){
                        zanNum++;
                        mList.get(likePos).setLike_number(mList.get(likePos).getLike_number()+1);
                    }else {
                        zanNum--;
                        mList.get(likePos).setLike_number(mList.get(likePos).getLike_number()-1);
                    }
                    tvZan.setText(zanNum+" 点赞");
                    cityAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Sends result code 101 only after a follow tap. Otherwise the activity's default result,
        // RESULT_CANCELED, is returned.
        if (needRefresh){
            Intent intent = new Intent();
            setResult(101,intent);
        }
        super.finish();
    }
}
