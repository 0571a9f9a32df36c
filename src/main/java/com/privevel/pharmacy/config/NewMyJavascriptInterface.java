/*
 * Exposes native app actions to page script in a WebView. Each @JavascriptInterface method either
 * starts a screen through the held Context, returns a stored value (from preferences or the disk
 * cache) to the page, or passes page data to a login, share or pay helper. Chat and conversation
 * entry points first log in to TUIKit with an id built from stored user ids and a locally
 * generated signature, and open their screen only in the login success callback. Live-room entry
 * runs getLiveId, which fills the liveId, liveNumId and mobile fields, and then regAndLogin, which
 * writes those fields to preferences before starting the room screen. Map navigation runs LookMap,
 * then showBottomDialog, then whichever per-app launcher the user taps. Several methods cast the
 * Context to BottomNavMainActivity, so they work only when the bridge was built with that
 * activity.
 */
package com.privevel.pharmacy.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.privevel.pharmacy.R;
import com.privevel.pharmacy.activity.BottomNavMainActivity;
import com.privevel.pharmacy.activity.CodeLoginActivity;
import com.privevel.pharmacy.activity.DialogCodeLoginActivity;
import com.privevel.pharmacy.activity.QrCodeActivity;
import com.privevel.pharmacy.activity.ShortVideoActivity;
import com.privevel.pharmacy.activity.UserInfoActivity;
import com.privevel.pharmacy.activity.tiktok.ReportActivity;
import com.privevel.pharmacy.activity.tiktok.UserMainActivity;
import com.privevel.pharmacy.activity.uploadvideo.MyRecorderActivity;
import com.privevel.pharmacy.activity.uploadvideo.UplaodVideoListActivity;
import com.privevel.websocketim.bean.GlobalVal;
import com.privevel.pharmacy.model.LiveNumNew;
import com.privevel.pharmacy.model.WxPayModel;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.privevel.pharmacy.wxapi.PayUtils;
import com.privevel.pharmacy.wxapi.WeiXinPayEntity;
import com.privevel.pharmacy.wxapi.WxShareUtils;
import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.activity.ConversationActivity;
import com.privevel.websocketim.activity.UserInfo;
import com.privevel.websocketim.signature.GenerateTestUserSig;
import com.tencent.liteav.demo.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.liveroom.ui.LiveRoomActivity;
import com.tencent.liteav.liveroom.model.TRTCLiveRoom;
import com.tencent.liteav.liveroom.model.TRTCLiveRoomCallback;
import com.tencent.liteav.liveroom.model.TRTCLiveRoomDef;
import com.tencent.liteav.liveroom.ui.audience.TCAudienceActivity;
import com.tencent.liteav.liveroom.ui.liveroomlist.LiveRoomListFragment;
import com.tencent.liteav.login.model.RoomManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NewMyJavascriptInterface {

    public static String RKYL_PACKAGE_NAME = "com.privevel.doc";
    /**
     * Phone number taken from the last getLiveId JSON and put on the live-room intent as "mobile".
     */
    private String mobile;
    // 以下是混合直播相关
    private MLVBLiveRoom mMLVBLiveRoom;
    /**
     * Used to start every screen and to read preferences. closeReportActivity tests it with
     * instanceof, but checkLogin, jumpLogin, getData, getSite and ggps cast it to
     * BottomNavMainActivity and throw ClassCastException under any other host.
     */
    private Context context;
    /**
     * Room id from the last getLiveId call. It starts empty, and regAndLogin copies it into both
     * the intent and preferences.
     */
    String liveId = "";
    private String mUserId;
    /**
     * Written by both getLiveNumId and getLiveId, so the last call wins. For example,
     * getLiveNumId(42) followed by getLiveId with clinicid 7 leaves "7", which regAndLogin then
     * stores as "livenum".
     */
    private String liveNumId;
    private List<LiveRoomListFragment.RoomInfo> mRoomInfoList
            = new ArrayList<>();


    public NewMyJavascriptInterface(Context context) {
        this.context = context;
    }


    @JavascriptInterface
    public void closeReportActivity() {
        // The instanceof guard turns the call into a no-op when the page is hosted anywhere other
        // than the report screen.
        if (this.context instanceof ReportActivity) {
            ReportActivity reportActivity = (ReportActivity) this.context;
            reportActivity.finish();
        }
    }

    @JavascriptInterface
    public void jumpVideoUpload() {
        // A missing "uid" key reads as "", so a user who never logged in and one logged out by
        // jumpLogin (which blanks uid) both get the login screen.
        String uid = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", "");
        if (uid.equals("")) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, CodeLoginActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MyRecorderActivity.class);
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void jumpUserMainPage(String userUid) {
        // The page's id is passed on as the "authorId" extra with no check, so an empty or null
        // value reaches UserMainActivity unchanged.
        Intent intent = new Intent(context, UserMainActivity.class);
        intent.putExtra("authorId", userUid);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public String getCityName() {
        // Any exception from the preference helper is turned into "" so the page gets a string
        // instead of a thrown error.
        try {
            String cityName = SharedPreferenceUtil.getString("cityName");
            return cityName;
        } catch (Exception e) {
            return "";
        }
    }

    @JavascriptInterface
    public String getUnredMsg() {
        // Returns the shared unread counter exactly as another part of the app last set it;
        // nothing here recomputes it.
        Log.e("getUnredMsg", GlobalVal.UN_READ_NUM);
        return GlobalVal.UN_READ_NUM;
    }

    @JavascriptInterface
    public void jumpConversationList() {
        // Only usertype "0" takes the non-doctor path; any other stored value opens the
        // conversation list in doctor mode.
        if (SharedPreferenceUtil.getString("usertype").equals("0")) {
            loginImList(SharedPreferenceUtil.getString("user_id"), "0");
        } else {
            loginImList(SharedPreferenceUtil.getString("user_id"), "1");
        }
        // The read flag is saved right away, before the asynchronous IM login finishes, so it is
        // set even when that login later fails.
        SharedPreferenceUtil.saveString("hasRead", "yes");

        Log.e("isdoc", SharedPreferenceUtil.getString("usertype") + "==" + SharedPreferenceUtil.getString("username"));
    }

    /**
     * Builds the IM id as "user" plus the stored user id (user_id "15" gives "user15"), generates
     * its signature locally, and stores both in the UserInfo singleton before TUIKit.login. The
     * conversation screen opens only from onSuccess; onError is empty, so a failed login shows
     * nothing to the user.
     */
    private void loginImList(String toUid, String isDoctor) {
        String from_uid = "user" + toUid;
        UserInfo.getInstance().setUserId(from_uid);
        String sig = GenerateTestUserSig.genTestUserSig(from_uid);
        UserInfo.getInstance().setUserSig(sig);
        TUIKit.login(from_uid, sig, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {

            }

            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent(context, ConversationActivity.class);
                // The screen receives the role as the strings "no"/"yes", not the "0"/"1" used
                // here; only the doctor path also passes the stored username.
                if (isDoctor.equals("0")) {
                    intent.putExtra("isdoctor", "no");
                } else {
                    intent.putExtra("isdoctor", "yes");
                    intent.putExtra("username", SharedPreferenceUtil.getString("username"));
                }
                context.startActivity(intent);
            }
        });

    }

    private void installAndStart() {
        //从assets目录下拷贝apk文件到sd卡中并安装
        ////assets中apk文件的名称
        String assetsName = "rkyl.apk";
        String SDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        //sd卡中存放apk的完整路径
        String DBPath = SDCardPath + "/rkyl.apk";
        if (copyApkFromAssets(context, assetsName, DBPath)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            File rkylFile = new File(DBPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, "com.privevel.pharmacy.fileprovider", rkylFile);//在AndroidManifest中的android:authorities值
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(rkylFile), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
            SharedPreferenceUtil.saveString("rkyl_update", "false");
        }
    }

    /**
     * Streams the asset into the target path 1 KB at a time and returns true only if every read
     * and write completed without an IOException. createNewFile's result is ignored because
     * FileOutputStream truncates an existing file anyway.
     */
    public boolean copyApkFromAssets(Context context, String fileName, String path) {
        boolean copyIsFinish = false;
        try {
            InputStream is = context.getAssets().open(fileName);
            File file = new File(path);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk writes only the i
            // bytes actually read.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }

    private boolean isAppInstalled(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @JavascriptInterface
    public void jumpShortVideoUpload() {
        Log.e("jumpShortVideoUpload", "jumpShortVideoUpload");
        Intent intent = new Intent(context, UplaodVideoListActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void stopVideo(String isStop) {
        Log.e("stopVideo111", isStop);
        if (context instanceof BottomNavMainActivity) {
            if (isStop.equals("1")) {
            } else {
            }
        }
    }

    @JavascriptInterface
    public void jumpChat(final String from_uid, final String to_uid, final String userAvatar, final String to_name) {
        loginIm(from_uid, to_uid, userAvatar, to_name);
    }

    @JavascriptInterface
    public void jumpChat(final String from_uid, final String to_uid, final String userAvatar, final String to_name, String to_user_type) {
        loginIm(from_uid, to_uid, userAvatar, to_name, to_user_type);
    }

    /**
     * Takes the caller's identity from the "imid" preference (default "0"), not from from_uid.
     * Every "sgys" is stripped, "user" is prefixed, and "sgys" is prefixed again for the chat
     * extra. For example, imid "sgys88" gives IM id "user88" and fromUserId "sgys88", while a
     * missing imid gives "user0" and "sgys0".
     */
    private void loginIm(final String from_uid, final String to_uid, final String userAvatar, final String to_name) {
        Log.e("loginIm", "0");
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String ownUid = preferences.getString("imid", "0").replaceAll("sgys", "");
        String imUserId = "user" + ownUid;
        UserInfo.getInstance().setUserId(imUserId);
        String sig = GenerateTestUserSig.genTestUserSig(imUserId);
        UserInfo.getInstance().setUserSig(sig);
        TUIKit.login(imUserId, sig, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {

            }

            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("toUserId", to_uid);
                intent.putExtra("toUserName", to_name);
                intent.putExtra("toUserAvatar", userAvatar);
                intent.putExtra("fromUserId", "sgys" + ownUid);
                intent.putExtra("fromUserAvater", SharedPreferenceUtil.getString("pichead"));
                context.startActivity(intent);
            }
        });

    }

    /**
     * Builds the same IM id as the four-argument form. The difference is that fromUserId receives
     * the raw imid value, so imid "88" yields "88" here but "sgys88" in the other overload.
     * Exceptions while preparing the login are swallowed and nothing opens.
     */
    private void loginIm(final String from_uid, final String to_uid, final String userAvatar, final String to_name, String to_user_type) {
        String imUserId = "user" + from_uid;
        try {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            Log.e("loginIm", "1" + from_uid);
            String toUidEnd = preferences.getString("imid", "0");
            String fromuid = toUidEnd.replaceAll("sgys", "");
            // This reassignment replaces the from_uid-based id set above, so the id actually
            // logged in always comes from the imid preference.
            imUserId = "user" + fromuid;
            UserInfo.getInstance().setUserId(imUserId);
            String sig = GenerateTestUserSig.genTestUserSig(imUserId);
            UserInfo.getInstance().setUserSig(sig);
            TUIKit.login(imUserId, sig, new IUIKitCallBack() {
                @Override
                public void onError(String module, final int errCode, final String errMsg) {

                }

                @Override
                public void onSuccess(Object data) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("toUserId", to_uid);
                    intent.putExtra("toUserName", to_name);
                    intent.putExtra("toUserAvatar", userAvatar);
                    intent.putExtra("fromUserId", preferences.getString("imid", "0"));
                    intent.putExtra("fromUserAvater", SharedPreferenceUtil.getString("pichead"));
                    context.startActivity(intent);
                }
            });


        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void shortVideo(String url) {
        Intent intent = new Intent(context, ShortVideoActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void callPhone(String phoneNumber) {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void shareVideo(String videoUrl, String videoTitle, String shareType, String shareImgUrl, String shareDescription) {
        Log.e("shareVideo", shareImgUrl);
        final Bitmap bitmap[] = new Bitmap[1];
        // The page calls in on the bridge's own thread, so the picture is loaded there and waited
        // for; when it can't be had the placeholder goes out instead.
        try {
            // A 200x200 fitCenter thumbnail keeps the shared image small. submit().get() blocks,
            // which Glide allows only off the main thread, and the bridge thread is off it.
            bitmap[0] = Glide.with(context).asBitmap().load(shareImgUrl)
                    .override(200, 200)
                    .fitCenter()
                    .submit().get();
        } catch (Exception e) {
            // Any failure, including a null or unreachable URL, falls back to the bundled image,
            // so sharing always has a bitmap.
            bitmap[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.send_img);
        }
        // Here shareType "1" maps to the last argument 0 and anything else to 1. This is the
        // reverse of shareToWX, where "0" maps to 0.
        if (shareType.equals("1")) {
            WxShareUtils.shareWeb(context, "YOUR_WX_APP_ID",
                    videoUrl, videoTitle, shareDescription,
                    bitmap[0], 0);
        } else {
            WxShareUtils.shareWeb(context, "YOUR_WX_APP_ID",
                    videoUrl, videoTitle, shareDescription,
                    bitmap[0], 1);
        }


    }

    @JavascriptInterface
    public void shareToWX(String webUrl, String articleTitle, String shareDescription, String imgSrc, String shareType) {
        final Bitmap bitmap[] = new Bitmap[1];
        // Loaded on the bridge's thread and waited for, as in shareVideo.
        try {
            // With no override, submit() asks Glide for the image at its original size, unlike the
            // 200x200 thumbnail in shareVideo.
            bitmap[0] = Glide.with(context).asBitmap().load(imgSrc)
                    .centerCrop()
                    .submit().get();
        } catch (Exception e) {
            bitmap[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.send_img);
        }
        // shareType "0" passes 0; any other value, including an empty string, passes 1.
        if (shareType.equals("0")) {
            WxShareUtils.shareWeb(context, "YOUR_WX_APP_ID",
                    webUrl, articleTitle, shareDescription,
                    bitmap[0], 0);
        } else {
            WxShareUtils.shareWeb(context, "YOUR_WX_APP_ID",
                    webUrl, articleTitle, shareDescription,
                    bitmap[0], 1);
        }

    }

    @JavascriptInterface
    public void shareToWX(String webUrl, String articleTitle, String shareDescription, String imgSrc) {
        final Bitmap bitmap[] = new Bitmap[1];
        // Loaded on the bridge's thread and waited for, as in shareVideo.
        try {
            bitmap[0] = Glide.with(context).asBitmap().load(imgSrc)
                    .centerCrop()
                    .submit().get();
        } catch (Exception e) {
            bitmap[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.send_img);
        }
        // With no shareType argument, this overload always passes 1 as the last argument.
        WxShareUtils.shareWeb(context, "YOUR_WX_APP_ID",
                webUrl, articleTitle, shareDescription,
                bitmap[0], 1);
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. ARGB_8888 is used when the
     * drawable reports any transparency, otherwise RGB_565 at half the bytes per pixel. A drawable
     * with no intrinsic size reports -1, which makes createBitmap throw.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), // 取drawable的长宽
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 跳转到上传照片页面
     */
    @JavascriptInterface
    public void jumpUploadPic() {
        // Despite the page-facing name, this just opens UserInfoActivity.
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void getWeiXinPay(String json, String jumpTo) {
        Log.e("json======", "json==" + json);
        // jump_to is saved before the install check, so it is stored even when the method returns
        // early because the wallet app is missing.
        SharedPreferenceUtil.saveString("jump_to", jumpTo);

        try {
            // "com.tencent.mm" is the WeChat package name; the pay SDK needs that app installed.
            if (!isInstallApk(context, "com.tencent.mm")) {
                ToastUtils.showShort("未安装微信，请先安装再使用");
                return;
            }
            WeiXinPayEntity weiXinPayEntity = new Gson().fromJson(json, WeiXinPayEntity.class);
            // The API object is created with a null app id and registered afterwards; registerApp
            // must come before PayUtils sends the request.
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
            msgApi.registerApp("YOUR_WX_APP_ID");
            PayUtils.weixinPay(msgApi, weiXinPayEntity);
        } catch (Exception e) {
            Log.e("getWeiXinPay", e.getMessage());
        }


    }

    //存储LiveNumId！！！
    @JavascriptInterface
    public void getLiveNumId(int number) {
        // Stores the page's number as text, so 42 becomes "42" for regAndLogin to save as
        // "livenum".
        liveNumId = String.valueOf(number);
    }

    @JavascriptInterface
    public String getSite() {
        String locations = SharedPreferenceUtil.getString("location");
        // If no location is stored yet, the activity is asked to fetch one and the preference is
        // read once more. The page may still receive null if that fetch has not stored a value
        // yet.
        if (locations == null) {
            ((BottomNavMainActivity) context).getLocation(context);
            locations = SharedPreferenceUtil.getString("location");
        }
        Log.e("locations", "" + locations);
        return locations;
    }

    @JavascriptInterface
    public void imageClick(String src) {
        Log.e("imageClick", "----点击了图片");
        Log.e("src", src);
    }

    @JavascriptInterface
    public void textClick(String type, String itemPk) {
        // Logs only when both values are non-empty; null or "" for either is ignored.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(itemPk)) {
            Log.e("textClick", "----点击了文字");
            Log.e("type", type);
            Log.e("item_pk", itemPk);
        }

    }

    @JavascriptInterface
    public void startFunction() {
        Log.e("startFunction", "----无参");
    }

    @JavascriptInterface
    public void startFunction(String msg) {
        Log.e("startFunction", "----有参" + msg);
    }


    @JavascriptInterface
    public void getData(int sdkAppid, String from_uid, String userSig, String imName, String pic, String userType) {

        com.tencent.liteav.debug.GenerateTestUserSig.genTestUserSig(from_uid);
        ((BottomNavMainActivity) context).LoginIM(context, sdkAppid, from_uid, userSig, imName, pic, userType);
        Toast.makeText(context, from_uid, Toast.LENGTH_SHORT).show();
        Log.e("from_uid=========", from_uid + "");

    }

    //LiveInfo callback
    @JavascriptInterface
    public void getLiveId(String json) {
        Log.e("getLiveId", "获取主播id" + json);
        try {

            LiveNumNew liveNumNew = new Gson().fromJson(json, LiveNumNew.class);

            liveId = liveNumNew.getRoom_id();
            liveNumId = String.valueOf(liveNumNew.getClinicid());
            mobile = liveNumNew.getPhone();
            regAndLogin();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

    }

    @JavascriptInterface
    public void WeChatPay(String weChatPay) {
        com.tencent.mm.opensdk.utils.Log.e("WeChatPay", weChatPay + "");
        try {
            WxPayModel model = new Gson().fromJson(weChatPay, WxPayModel.class);
            PayReq request = new PayReq();
            request.appId = "YOUR_WX_APP_ID";
        } catch (Exception e) {
            Toast.makeText(context, "支付出错，稍后重试", Toast.LENGTH_SHORT).show();
        }

    }

    private void showToast(String msg) {
        ((BottomNavMainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the user and room values to the "com.tencent.demo" preferences before starting
     * LiveRoomActivity, which can therefore read them. apply updates the in-memory values
     * immediately and writes to disk later. FLAG_ACTIVITY_NEW_TASK lets the start work even when
     * the context is not an activity.
     */
    private void regAndLogin() {
        String userid = SharedPreferenceUtil.getString("user_id");
        Intent liveIntent = new Intent(context, LiveRoomActivity.class);
        liveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        liveIntent.putExtra("liveid", liveId);
        liveIntent.putExtra("mobile", mobile);
        SharedPreferences.Editor editor = context.getSharedPreferences("com.tencent.demo", Context.MODE_PRIVATE).edit();
        editor.putString("userID", userid);
        // One fixed id gets a fixed display name; every other id gets "usern" plus the id, so "57"
        // becomes "usern57".
        if (userid.equals("1393")) {
            editor.putString("userName", "名医助理");
        } else {
            editor.putString("userName", "usern" + userid);
        }
        editor.putString("liveid", liveId);
        editor.putString("livenum", liveNumId);
        editor.apply();

        context.startActivity(liveIntent);
    }

    // 获取直播房间列表
    private void getRoomList() {
        RoomManager.getInstance().getRoomList("liveRoom", new RoomManager.GetRoomListCallback() {
            @Override
            public void onSuccess(List<String> roomIdList) {
                if (CollectionUtils.isEmpty(roomIdList)) {
                    mRoomInfoList.clear();
                    return;
                }

                List<Integer> roomIds = new ArrayList<>();
                for (String roomId : roomIdList) {
                    try{
                        roomIds.add(Integer.parseInt(roomId));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                TRTCLiveRoom.sharedInstance(context).getRoomInfos(roomIds, new TRTCLiveRoomCallback.RoomInfoCallback() {
                    @Override
                    public void onCallback(int code, String msg, List<TRTCLiveRoomDef.TRTCLiveRoomInfo> list) {
                        if (code == 0) {
                            mRoomInfoList.clear();
                            for (TRTCLiveRoomDef.TRTCLiveRoomInfo info : list) {
                                if (info.ownerId.equals(liveId)) {

                                    LiveRoomListFragment.RoomInfo roomInfo = new LiveRoomListFragment.RoomInfo();
                                    roomInfo.anchorId = info.ownerId;
                                    roomInfo.anchorName = info.ownerName;
                                    roomInfo.roomName = info.roomName;
                                    roomInfo.roomId = String.valueOf(info.roomId);
                                    roomInfo.coverUrl = info.coverUrl;
                                    roomInfo.audiencesNum = info.memberCount;
                                    mRoomInfoList.add(roomInfo);

                                    Intent intent = new Intent(context, TCAudienceActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("pusher_id", liveId);
                                    intent.putExtra("group_id", liveId);
                                    intent.putExtra("room_title", info.ownerId);
                                    intent.putExtra("group_id", Integer.valueOf(liveId));
                                    intent.putExtra("use_cdn_play", "false");
                                    intent.putExtra("pusher_id", liveId);

                                    //TODO 使用服务器返回的数据传递
                                    intent.putExtra("pusher_name", "liveId");
                                    intent.putExtra("cover_pic", "");
                                    intent.putExtra("pusher_avatar", "");
                                    context.startActivity(intent);
                                }
                            }

                        }
                    }
                });

            }
            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShort("请求网络失败");
            }
        });
    }

    @JavascriptInterface
    public String getUid() {
        // Reads the SharedPreferences "user" store, which is a different source from setUid and
        // uid; those read "user_id" from the disk cache, so the two can disagree.
        String uid = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", "");

        return uid;
    }

    @JavascriptInterface
    public void playMsgAudio() {
        Log.e("from_uid1=========", "play");
    }

    private void register(final String userId, final String password) {
    }

    private void login(final String userId, final String password) {
    }

    @JavascriptInterface
    public String setNickName() {
        // Despite its name, this only returns the nickname cached on disk; it writes nothing.
        String nickname = CacheDiskStaticUtils.getString("nickname");
        Log.e("=========nickname", "" + nickname);
        return nickname;
    }

    @JavascriptInterface
    public String setUid() {
        // Despite its name, this returns the cached "user_id" and changes nothing. uid() below
        // returns the same value.
        String uid = CacheDiskStaticUtils.getString("user_id");
        Log.e("=========", "" + uid);
        return uid;
    }

    @JavascriptInterface
    public String ggps() {

        // Same lookup and fallback as getSite.
        String locations = SharedPreferenceUtil.getString("location");
        if (locations == null) {
            ((BottomNavMainActivity) context).getLocation(context);
            locations = SharedPreferenceUtil.getString("location");
        }
        Log.e("locations", "" + locations);
        return locations;
    }

    @JavascriptInterface
    public String uid() {
        Log.e("uid======", "1111111111111");
        String uid = CacheDiskStaticUtils.getString("user_id");
        Log.e("uid======", "" + uid);
        return uid;
    }

    @JavascriptInterface
    public String uuid() {
        Log.e("uuid======", "1111111111111");
        // Comes from the preference helper rather than the disk cache used by uid and setUid.
        String uuid = SharedPreferenceUtil.getString("uuid");
        Log.e("uuid======", "" + uuid);
        return uuid;
    }

    @JavascriptInterface
    public void tel() {
        // ACTION_CALL dials without user confirmation and needs the CALL_PHONE runtime permission;
        // startActivity throws SecurityException if it has not been granted.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));
        context.startActivity(intent);
    }


    @JavascriptInterface
    public void checkLogin() {
        Log.e("checkLogin", "checkLogin");
        // Started for result with request code 1001, so the outcome arrives in the host activity's
        // onActivityResult. The cast is needed because a plain Context has no
        // startActivityForResult.
        Intent intent = new Intent(context, DialogCodeLoginActivity.class);
        ((BottomNavMainActivity) context).startActivityForResult(intent, 1001);
    }

    @JavascriptInterface
    public void screen() {
        Intent intent = new Intent(context, QrCodeActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void LookMap(String name, String address, String latitude, String longtitude) {
        Log.e("map", latitude + "----" + longtitude);

        try {
            // Double.valueOf throws on null or non-numeric text; the catch logs it and no dialog
            // appears.
            showBottomDialog(Double.valueOf(latitude), Double.valueOf(longtitude), address);
        } catch (Exception e) {
            Log.e("map", e.getMessage());
        }
    }

    private void jumpNavMap(final double latitude, final double longtitude, final String address) {
        Log.e("map", (longtitude) + "----" + latitude);
        //先判断有没有安装高德或百度地图
        if (isInstallApk(context, "com.autonavi.minimap")) {
            try {
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=&poiname=" + Uri.encode(address)
                        + "&lat=" + latitude + "&lon=" + longtitude + "&dev=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            if (isInstallApk(context, "com.baidu.BaiduMap")) {
                try {
                    Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                            + latitude + "," + longtitude + "|name:" + Uri.encode(address) + "&mode=driving&region=" +
                            "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    Log.e("intent", e.getMessage());
                }
            } else {
                Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void checkGaodeMap(final double latitude, final double longtitude, final String address) {
        //先判断有没有安装高德地图
        if (isInstallApk(context, "com.autonavi.minimap")) {
            try {
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=&poiname=" + Uri.encode(address)
                        + "&lat=" + latitude + "&lon=" + longtitude + "&dev=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();

        }
    }

    private void checkBaiduMap(final double latitude, final double longtitude, final String address) {
        if (isInstallApk(context, "com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                        + latitude + "," + longtitude + "|name:" + Uri.encode(address) + "&mode=driving&region=" +
                        "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
        }
    }

    //检查手机上是否安装了指定的软件
    public static boolean isInstallApk(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals(packageName)) {

                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void showSource(String html) {
    }

    @JavascriptInterface
    public void jumpLive() {

        // Only shows a placeholder toast; no screen is opened.
        ToastUtils.showShort("开发中...");
    }

    @JavascriptInterface
    public void jumpLogin() {
        // Blanking uid is what makes jumpVideoUpload and getUid treat the user as logged out;
        // username and smscode are cleared at the same time.
        SharedPreferences userInfo = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor exit = userInfo.edit();
        exit.putString("username", "");
        exit.putString("smscode", "");
        exit.putString("uid", "");
        exit.apply();
        Intent intent = new Intent(context, CodeLoginActivity.class);
        context.startActivity(intent);
        ((BottomNavMainActivity) context).finish();
    }


    /**
     * The bottom sheet offers two map apps plus cancel. A Dialog needs an activity context to get
     * a window token, so the bridge must be built with one.
     */
    private void showBottomDialog(final double latitude, final double longtitude, final String address) {

        // R.style.DialogTheme is applied before the content is set; the gravity, animation and
        // width below are then set on the dialog's own window.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.bottom_dialog, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //dialog显示在底部
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        //设置宽度,充满全屏
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // Each option dismisses the dialog first and then launches its app, so the sheet is gone
        // even when the chosen app is missing and only a toast follows.
        dialog.findViewById(R.id.tv_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkGaodeMap(latitude, longtitude, address);
            }
        });

        dialog.findViewById(R.id.tv_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkBaiduMap(latitude, longtitude, address);
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
