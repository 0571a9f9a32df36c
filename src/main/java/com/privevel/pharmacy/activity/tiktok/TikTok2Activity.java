/*
 * Plays a vertically paged video feed in which a single VideoView is moved into whichever page is
 * selected, and shows a bottom-sheet comment list for the current video. Feed pages of ten are
 * fetched with OkHttp, parsed by Gson and appended to mVideoList, the same list the pager's
 * adapter reads. The page-change listener then calls startPlay, and it asks for the next page when
 * the last item of a page is reached. A broadcast receiver pauses or resumes playback and copies
 * follow state into the list. Opening comments runs initData, whose response fills datas and
 * flattens it through dataSort into data. Only after that does it build the sheet and its adapter,
 * which load-more paging, likes and addComment all expect to exist.
 */
package com.privevel.pharmacy.activity.tiktok;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.privevel.pharmacy.R;
import com.privevel.pharmacy.activity.comment.CommentDialogMutiAdapter;
import com.privevel.pharmacy.activity.comment.FirstLevelBean;
import com.privevel.pharmacy.activity.comment.InputTextMsgDialog;
import com.privevel.pharmacy.activity.comment.RecyclerViewUtil;
import com.privevel.pharmacy.activity.comment.ReplayModel;
import com.privevel.pharmacy.activity.comment.SecondLevelBean;
import com.privevel.pharmacy.activity.comment.SendMsgResp;
import com.privevel.pharmacy.activity.comment.SoftKeyBoardListener;
import com.privevel.pharmacy.utils.HttpUtils;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.privevel.pharmacy.wxapi.WxShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as the load-more listener of the comment sheet's adapter, registered in showSheetDialog;
 * the video feed pages through onPageSelected instead.
 */
public class TikTok2Activity extends BaseActivity<VideoView> implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Intent extra written by start and read once in initView; it names the feed position to open
     * at, defaulting to 0.
     */
    private static final String KEY_INDEX = "index";
    private VerticalViewPager mViewPager;
    /**
     * Shared with the adapter by reference: fetches append to it and refresh empties it in place,
     * so it must never be replaced with a new list.
     */
    private List<TiktokBean> mVideoList = new ArrayList<>();
    private Tiktok2Adapter mTiktok2Adapter;
    /**
     * Position of the page that currently holds mVideoView, set only by startPlay; playVideo and
     * the comment code read it.
     */
    private int mCurPos;
    private TikTokController mController;
    private PreloadManager mPreloadManager;
    private RecyclerViewUtil mRecyclerViewUtil;
    private SoftKeyBoardListener mKeyBoardListener;
    private int authorPos;
    /**
     * Handles two kinds of intent. One kind carries a "type" extra: "tuijian" resumes playback,
     * each other listed value pauses it, and unlisted values do nothing. The other has the
     * changefocus action and updates follow state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents that carry the extra reach the equals calls below, which repeat the
            // lookup each time.
            if (intent.getStringExtra("type") != null) {

                Log.e("TAG", "onReceive: " + intent.getStringExtra("type"));

                if (intent.getStringExtra("type").equals("wode")) {
                    stopVideo();
                } else if (intent.getStringExtra("type").equals("zhibo")) {
                    stopVideo();
                } else if (intent.getStringExtra("type").equals("toutiao")) {
                    stopVideo();
                } else if (intent.getStringExtra("type").equals("yiliao")) {
                    stopVideo();
                } else if (intent.getStringExtra("type").equals("tuijian")) {
                    // playVideo only restarts the player if it still sits in the visible page.
                    playVideo();
                } else if (intent.getStringExtra("type").equals("focus")) {

                    stopVideo();
                } else if (intent.getStringExtra("type").equals("city")) {

                    stopVideo();
                } else if (intent.getStringExtra("type").equals("msg")) {

                    stopVideo();
                }
            }
            // Every feed item whose authorId equals the extra is updated, not just the current
            // one, because one author can own many videos in the list.
            if (intent.getAction() != null && intent.getAction().equals("com.privevel.pharmacy.changefocus")) {
                Log.e("getAction", intent.getStringExtra("change_focus"));
                String type = intent.getStringExtra("change_focus");
                // Any exception in the loop is swallowed; items updated before it keep their new
                // status, but the notify below is then skipped.
                try {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).authorId.equals(intent.getStringExtra("authorId"))) {
                            mVideoList.get(i).focusStatus = type;
                            // Only attached pages are changed directly; for pages that are not
                            // attached, the stored focusStatus is left for the adapter after the
                            // notify.
                            View v = pageAt(i);
                            if (v != null) {
                                ImageView iv = v.findViewById(R.id.iv_focus);
                                // A status of "0" shows the follow icon and any other value hides
                                // it, e.g. "1" makes it INVISIBLE.
                                iv.setVisibility(type.equals("0") ? View.VISIBLE : View.INVISIBLE);
                            }
                            Log.e("setFocus", "" + type);
                        }
                    }
                    mTiktok2Adapter.notifyDataSetChanged();
                }catch (Exception e){

                }

            }
        }
    };
    /**
     * Sent as "row" with every feed request; the next-page test in onPageSelected assumes pages of
     * 10.
     */
    String pageSize = "10";
    /**
     * 1-based feed page last requested. onPageSelected raises it before fetching and onError
     * lowers it again, but never below 1.
     */
    int pageNum = 1;
    /**
     * Start position read from the intent; the first feed page's response moves the pager there
     * and plays it.
     */
    private int index;

    /**
     * Launches the feed at a given position, which initView reads back through KEY_INDEX.
     */
    public static void start(Context context, int index) {
        Intent i = new Intent(context, TikTok2Activity.class);
        i.putExtra(KEY_INDEX, index);
        context.startActivity(i);
    }


    @Override
    protected void initView() {
        // The pager, adapter and player are built before the first fetch, because its callback
        // calls setCurrentItem and startPlay on them.
        super.initView();
        setStatusBarTransparent();
        initViewPager();
        initVideoView();
        // Obtained before addData, since startPlay asks it for each play URL once the response
        // arrives.
        mPreloadManager = PreloadManager.getInstance(this);
        index = getIntent().getIntExtra(KEY_INDEX, 0);

        addData(null);
        IntentFilter filter = new IntentFilter();
        // Intents carrying the "type" extra must be sent with this action to reach the receiver.
        filter.addAction("com.privevel.pharmacy.change");
        filter.addAction("com.privevel.pharmacy.changefocus");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        Log.e("onPause", "onPause");
        super.onPause();
        // Pauses without releasing, so the source set by startPlay stays on the player.
        stopVideo();
    }

    private void initVideoView() {
        // One player instance serves every page; startPlay detaches it and re-adds it to the
        // selected page instead of creating a new one.
        mVideoView = new VideoView(this);
        // Looping makes each video repeat until the user moves to another page.
        mVideoView.setLooping(true);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mController = new TikTokController(this);
        // The controller is attached once here; startPlay adds each page's TikTokView to it as a
        // control component.
        mVideoView.setVideoController(mController);
    }

    public void stopVideo() {
        // Unlike startPlay, this only pauses and keeps the player in its current page.
        mVideoView.pause();
        Log.e("stopVideo", mCurPos + "");
    }

    public void playVideo() {
        // mCurPos differs from the current item while startPlay has not yet run for a newly
        // selected page, and then nothing starts.
        if (mCurPos == mViewPager.getCurrentItem()) {
            mVideoView.start();
        }

    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.vvp);
        // Keeps up to 4 pages on each side attached, and those attached children are all that
        // startPlay and pageAt can find.
        mViewPager.setOffscreenPageLimit(4);
        mTiktok2Adapter = newAdapter(mVideoList);
        // Adapter callbacks: share opens the share dialog, comment loads that video's comments,
        // and the author callback opens the author's page.
        mTiktok2Adapter.setCallShare(new CallShare() {
            @Override
            public void shareToWx(String url, String title, String picurl, String desc) {
                showShareDialog(url, title, picurl, desc);
            }

            @Override
            public void showComment(String id, int pos) {
                Log.e("showComment", id);
                // commentVideoId picks the video whose comments initData loads; commentPos is the
                // feed item whose comment count addComment later changes.
                commentVideoId = id;
                commentPos = pos;
                initData();
            }

            @Override
            public void jumpUserInfo(String authorId, int pos, String liveType, String roomId, String clinicid) {
                // authorPos keeps the feed position of the author that was opened.
                authorPos = pos;
                Intent intent = new Intent(TikTok2Activity.this, UserMainActivity.class);
                intent.putExtra("authorId", authorId);
                intent.putExtra("liveType", liveType);
                intent.putExtra("roomId", roomId);
                intent.putExtra("clinicid", clinicid);
                startActivity(intent);
            }
        });
        mViewPager.setAdapter(mTiktok2Adapter);
        mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Page index when the current drag began, set in onPageScrollStateChanged.
            private int mCurItem;

            // True while the pager is moving toward lower positions; passed to the preload manager
            // so it preloads in the direction of travel.
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled reports the upper of the two visible pages, so it only differs
                // from mCurItem when the pager moves backward or has passed the next page.
                if (position == mCurItem) {
                    return;
                }
                Log.e("onPageScrolled", position + "positionOffset" + positionOffset);
                // E.g. a drag starting at item 5 reports position 4, so 4 < 5 sets the reverse
                // flag; landing on 6 reports 6 and clears it.
                mIsReverseScroll = position < mCurItem;

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A page that already holds the player is not restarted.
                if (position == mCurPos) {
                    return;
                }
                startPlay(position);
                // Fires on positions 9, 19, 29 and so on, the last item of each 10-item page, and
                // only when moving forward past lastPos. E.g. reaching 9 from 8 makes pageNum 2
                // and fetches items 10 to 19.
                if (position > 1 && position > lastPos && (position - 9) % 10 == 0) {
                    Log.e("onPageSelected", position + "positionOffset");
                    pageNum++;
                    getTiktokDataFromServer();
                }
                // lastPos also feeds the report button in the share dialog.
                lastPos = position;
                Log.e("onPageSelected", mVideoList.get(position).videoId + "positionOffset");
                // Comment actions then target the selected video even before the comment sheet is
                // opened.
                commentVideoId = mVideoList.get(position).videoId;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The page index is recorded when a drag begins so onPageScrolled can tell the
                // direction.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                // Preloading around mCurPos runs only when the pager is at rest; it is paused
                // while dragging or settling.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
    }

    /**
     * Last selected feed position, read by the next-page test and by the report button.
     */
    private int lastPos = 0;

    /** The attached page that shows item position, or null when that page is not attached. */
    private View pageAt(int position) {
        // Each attached child's tag must be a Tiktok2Adapter.ViewHolder whose mPosition is the
        // item index; a child without one fails the cast or the field read.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            if (((Tiktok2Adapter.ViewHolder) page.getTag()).mPosition == position) {
                return page;
            }
        }
        return null;
    }

    /**
     * Moves the single player into the attached page for position. If that page is not attached,
     * nothing happens and mCurPos keeps its old value.
     */
    private void startPlay(int position) {
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition == position) {
                // The previous video is released before the view is detached, so the old source
                // stops before the new URL is set.
                mVideoView.release();
                Utils.removeViewFormParent(mVideoView);

                TiktokBean videoBean = mVideoList.get(position);
                // The preload manager may return a different URL for the same download URL, which
                // fetches set equal to the play URL.
                String playUrl = mPreloadManager.getPlayUrl(videoBean.videoDownloadUrl);
                L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
                mVideoView.setUrl(playUrl);
                mController.addControlComponent(viewHolder.mTikTokView, true);

                // Index 0 puts the player beneath the container's other children, so the page's
                // own views draw over the video.
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
                // Recorded only after start, so playVideo and comment lookups see the page that
                // actually holds the player.
                mCurPos = position;
                break;
            }
        }
    }

    /**
     * Fetches the feed page given by pageNum; initView passes null and the view is not read.
     */
    public void addData(View view) {
        getTiktokDataFromServer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in initView.
        unregisterReceiver(mReceiver);
        // Preload tasks and the proxy cache are dropped with the screen, so cached videos do not
        // outlive it.
        mPreloadManager.removeAllPreloadTask();
        ProxyVideoCacheManager.clearAllCache(this);
        // The comment helpers exist only once initData and initListener have run, so each is
        // null-checked.
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.destroy();
            mRecyclerViewUtil = null;
        }
        if (null != mKeyBoardListener) {
            mKeyBoardListener.setOnSoftKeyBoardChangeListener(null);
            mKeyBoardListener = null;
        }
        if (null != bottomSheetAdapter) {
            bottomSheetAdapter = null;
        }

    }

    public void getTiktokDataFromServer() {
        // Sends the signed-in user_id, the row count and pageNum; items from each response are
        // appended after those already in mVideoList.
        OkHttpUtils.get().url(listUrl()).addParams("user_id", SharedPreferenceUtil.getString("user_id")).addParams("row", pageSize).addParams("page", pageNum + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // the page is asked for again the next time its last item is reached
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("onResponse", response);
                try {
                    // Any parse failure or missing field lands in the catch below, which only
                    // logs; items appended before the failure stay, but the notify is skipped.
                    ViedeoListModel model = new Gson().fromJson(response, ViedeoListModel.class);
                    int size = model.getData().getRes().getData().size();
                    for (int i = 0; i < size; i++) {
                        Log.e("onResponse", model.getData().getRes().getData().get(i).getLike_type() + "");
                        TiktokBean tiktokBean = new TiktokBean();
                        tiktokBean.title = model.getData().getRes().getData().get(i).getName();
                        // Stored as a string so the receiver can overwrite it with its own extra
                        // and compare it to "0".
                        tiktokBean.focusStatus = model.getData().getRes().getData().get(i).getFollow_type()+"";
                        tiktokBean.authorId = model.getData().getRes().getData().get(i).getUser().getId() + "";
                        tiktokBean.authorImgUrl = model.getData().getRes().getData().get(i).getUser().getAvatar();
                        tiktokBean.likeCount = model.getData().getRes().getData().get(i).getLike_type();
                        tiktokBean.videoId = model.getData().getRes().getData().get(i).getId() + "";
                        tiktokBean.coverImgUrl = model.getData().getRes().getData().get(i).getImage();
                        tiktokBean.videoPlayUrl = model.getData().getRes().getData().get(i).getPlayurl();
                        // Download and play URLs are the same value; startPlay passes this one to
                        // the preload manager.
                        tiktokBean.videoDownloadUrl = model.getData().getRes().getData().get(i).getPlayurl();
                        tiktokBean.likeNum = model.getData().getRes().getData().get(i).getLike_number() + "";
                        tiktokBean.commentNum = model.getData().getRes().getData().get(i).getComment_number() + "";
                        tiktokBean.authorName = model.getData().getRes().getData().get(i).getUser().getNickname();
                        tiktokBean.zbType = model.getData().getRes().getData().get(i).getZb_type() ;
                        tiktokBean.roomId = model.getData().getRes().getData().get(i).getZb_room_id() ;
                        tiktokBean.clinicid = model.getData().getRes().getData().get(i).getClinicid() ;
                        tiktokBean.authorMobile = model.getData().getRes().getData().get(i).getUser().getUsername();
                        // Shop data is optional: any exception reading it, such as a missing
                        // shop_info, leaves both fields as empty strings.
                        try {
                            tiktokBean.shopId = model.getData().getRes().getData().get(i).getShop_info().getId() + "";
                            tiktokBean.shopName = model.getData().getRes().getData().get(i).getShop_info().getName();
                        } catch (Exception e) {
                            tiktokBean.shopId = "";
                            tiktokBean.shopName = "";
                        }

                        mVideoList.add(tiktokBean);

                    }
                    mTiktok2Adapter.notifyDataSetChanged();
                    // Only the first page moves the pager and starts playback; later pages just
                    // extend the list.
                    if (pageNum == 1) {
                        // An empty first page throws here and is caught below, so nothing plays.
                        commentVideoId = model.getData().getRes().getData().get(0).getId() + "";
                        mViewPager.setCurrentItem(index);
                        // Posted so startPlay runs after the pager has laid out the new pages;
                        // before that the child it scans for does not exist.
                        mViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                startPlay(index);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("onResponse", e.getMessage());
                }

            }
        });
    }

    /** The pager's adapter, built on the feed's list. */
    protected Tiktok2Adapter newAdapter(List<TiktokBean> videoList) {
        // Whatever adapter is returned must read from this same list, because items are appended
        // and cleared without passing a new one.
        return new Tiktok2Adapter(videoList);
    }

    /** Where the feed's videos come from. */
    protected String listUrl() {
        // The response must still parse as ViedeoListModel, since getTiktokDataFromServer reads it
        // that way.
        return "http://app-server.example/api/Recordingvideo/list";
    }

    public void refresh(int index) {
        // Any value other than 2 does nothing.
        if (index == 2) {
            // The adapter holds this list, so it is emptied in place rather than replaced.
            mVideoList.clear();
            mTiktok2Adapter.notifyDataSetChanged();
            // Uses the current pageNum, which is not reset here; the pager is moved and playback
            // started only when it is 1.
            OkHttpUtils.get().url(HttpUtils.FOCUS_API_URL).addParams("user_id", SharedPreferenceUtil.getString("user_id")).addParams("row", pageSize).addParams("page", pageNum + "").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        ViedeoListModel model = new Gson().fromJson(response, ViedeoListModel.class);
                        int size = model.getData().getRes().getData().size();
                        for (int i = 0; i < size; i++) {
                            Log.e("onResponse", model.getData().getRes().getData().get(i).toString());
                            TiktokBean tiktokBean = new TiktokBean();
                            // Only title, cover and URLs are filled; author, like, comment and
                            // shop fields stay at TiktokBean's own defaults.
                            tiktokBean.title = model.getData().getRes().getData().get(i).getContent();
                            tiktokBean.coverImgUrl = model.getData().getRes().getData().get(i).getImage();
                            tiktokBean.videoPlayUrl = model.getData().getRes().getData().get(i).getPlayurl();
                            tiktokBean.videoDownloadUrl = model.getData().getRes().getData().get(i).getPlayurl();
                            mVideoList.add(tiktokBean);

                        }
                        Log.e("onResponse", mTiktok2Adapter.toString());
                        mTiktok2Adapter.notifyDataSetChanged();
                        if (pageNum == 1) {
                            // index here is the parameter, which is 2 in this branch and hides the
                            // field, so the pager goes to item 2. With fewer than 3 items,
                            // setCurrentItem lands on the last one and startPlay(2) finds no page.
                            mViewPager.setCurrentItem(index);
                            mViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    startPlay(index);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e("onResponse", e.getMessage());
                    }

                }
            });
        }
    }

    private void showShareDialog(String url, String title, String picurl, String desc) {
        Log.e("showShareDialog", url + "--" + title + "--" + picurl + "--" + desc);
        // Bottom-anchored dialog spanning the full width, dismissed by an outside tap or the
        // cancel button.
        Dialog dialog = new Dialog(TikTok2Activity.this, R.style.DialogTheme);
        View v = View.inflate(TikTok2Activity.this, R.layout.share_dialog, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The first button passes share type "1" and the second passes "0"; jumpShare maps these
        // to its last argument.
        v.findViewById(R.id.iv_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareVideo(url, title, "1", picurl, desc);
            }
        });
        v.findViewById(R.id.iv_friendcircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareVideo(url, title, "0", picurl, desc);
            }
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Reports the video at lastPos, the selected page, not necessarily the one being shared;
        // the dialog stays open.
        v.findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TikTok2Activity.this, ReportActivity.class);
                intent.putExtra("videoId", mVideoList.get(lastPos).videoId);
                startActivity(intent);
            }
        });
    }

    /**
     * 转发到微信
     */

    public void shareVideo(String url, String title, String shareType, String picurl, String desc) {
        // Single-element array so the callbacks can store the bitmap from inside anonymous
        // classes.
        Bitmap[] bitmap = new Bitmap[1];
        try {
            // Loading is asynchronous; exactly one of onResourceReady or onLoadFailed calls
            // jumpShare. The image is bounded to 200 by 200 pixels before drawableToBitmap copies
            // it.
            Glide.with(this).load(picurl).error(R.drawable.send_img).override(200, 200).fitCenter().into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Log.e("shareVideo", "1");
                    bitmap[0] = drawableToBitmap(resource);
                    jumpShare(shareType, url, title, desc, bitmap);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // The failure path ignores errorDrawable and decodes send_img itself.
                    bitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.send_img);
                    jumpShare(shareType, url, title, desc, bitmap);
                }
            });
        } catch (Exception e) {
            // Reached only if building the request throws synchronously; the fallback image is
            // then shared at once.
            Log.e("shareVideo", "0");
            bitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.send_img);
            jumpShare(shareType, url, title, desc, bitmap);

        }
    }

    private void jumpShare(String type, String url, String title, String desc, Bitmap[] bitmap) {
        // Share type "1" sends 0 as the last argument and any other type sends 1; only bitmap[0]
        // is used.
        if (type.equals("1")) {
            WxShareUtils.shareWeb(this, "YOUR_WX_APP_ID", url, title, desc, bitmap[0], 0);
        } else {
            WxShareUtils.shareWeb(this, "YOUR_WX_APP_ID", url, title, desc, bitmap[0], 1);
        }
    }


    /**
     * Draws the drawable onto a bitmap of its intrinsic size. Translucent drawables get ARGB_8888
     * and opaque ones RGB_565, e.g. an opaque 200x200 image takes 200*200*2 = 80,000 bytes. A
     * drawable with no intrinsic size reports -1, and createBitmap rejects that.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Feed position of the video whose comments are open, passed to changCommentNum after a new
     * top-level comment.
     */
    private int commentPos = 1;
    /**
     * Comments per request, sent as "row".
     */
    private int commentPagenum = 10;
    /**
     * Reset to 1 by initData and raised before each load-more request.
     */
    private int commentCurrPage = 1;
    /**
     * Server's total of top-level comments, set by initData; load-more stops once datas reaches
     * it.
     */
    private long totalCount = 22;
    private CommentDialogMutiAdapter bottomSheetAdapter;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Flattened list shown by the sheet's adapter, rebuilt from datas by dataSort.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    /**
     * Top-level comments, each holding its replies; like toggles and new comments change this list
     * first.
     */
    private List<FirstLevelBean> datas = new ArrayList<>();
    /**
     * Last slide offset of the sheet; the settling check uses it to decide on dismissal.
     */
    private float slideOffset = 0.0f;
    /**
     * Adapter index to scroll to after a reply, taken from the replied item's positionCount plus
     * one.
     */
    private int positionCount = 0;
    /**
     * Replaced by showComment, by onPageSelected and by the first feed page before any comment
     * request.
     */
    private String commentVideoId = "865";
    String replyUserName = "未知";
    /**
     * Index in datas of the comment being replied to, set before the request and read in its
     * callback.
     */
    int pos = 0;
    private String authorId;

    /**
     * Implemented in initViewPager and given to the adapter so its items can reach share, comment
     * and author actions.
     */
    interface CallShare {
        void shareToWx(String url, String title, String picurl, String desc);

        void showComment(String id, int pos);

        void jumpUserInfo(String authorId, int pos, String liveType, String roomId, String clinicid);
    }

    @Override
    public void onLoadMoreRequested() {
        Log.e("commentVideoId", commentVideoId);
        // E.g. with a total of 22 and pages of 10, loads run after 10 and 20 comments, and the
        // call after 22 ends paging.
        if (datas.size() >= totalCount) {
            //数据全部加载完毕
            bottomSheetAdapter.loadMoreEnd(false);
        } else {
            // Raised before the request; a failed request leaves it raised.
            commentCurrPage++;

            OkHttpUtils.get().url("http://app-server.example/api/Recordingvideo/comment_list").addParams("id", commentVideoId).addParams("row", "" + commentPagenum).addParams("page", "" + commentCurrPage).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("initdata", System.currentTimeMillis() + "");

                    try {
                        ReplayModel model = new Gson().fromJson(response, ReplayModel.class);
                        // Only code 1 is handled; any other answer adds nothing.
                        if (model.getCode() == 1) {
                            // Index of the first new comment, so dataSort appends only the new
                            // page instead of rebuilding.
                            int firstNew = datas.size();
                            int size = model.getData().getRes().getData().size();
                            for (int i = 0; i < size; i++) {
                                FirstLevelBean bean = new FirstLevelBean();
                                bean.setContent(model.getData().getRes().getData().get(i).getContent());
                                bean.setCreateTime(model.getData().getRes().getData().get(i).getCreate_time());
                                // Avatars that contain "http" are used as given; others get the
                                // server base prefixed.
                                if (model.getData().getRes().getData().get(i).getUser().getAvatar().contains("http")) {
                                    bean.setHeadImg(model.getData().getRes().getData().get(i).getUser().getAvatar());
                                } else {
                                    bean.setHeadImg("http://app-server.example" + model.getData().getRes().getData().get(i).getUser().getAvatar());
                                }
                                bean.setId(model.getData().getRes().getData().get(i).getId() + "");
                                bean.setIsLike(0);
                                bean.setLikeCount(0);
                                bean.setUserName(model.getData().getRes().getData().get(i).getUser_id() + "");
                                // The feed's pageNum plus the index, e.g. 1 + 3 = 4 for the fourth
                                // comment; replies copy the same value.
                                bean.setTotalCount(pageNum + i);
                                List<SecondLevelBean> secondLevelBeans = new ArrayList<>();
                                for (int j = 0; j < model.getData().getRes().getData().get(i).getReply().size(); j++) {
                                    SecondLevelBean childBean = new SecondLevelBean();
                                    childBean.setContent(model.getData().getRes().getData().get(i).getReply().get(j).getContent());
                                    childBean.setCreateTime(model.getData().getRes().getData().get(i).getReply().get(j).getCreate_time());
                                    childBean.setHeadImg(model.getData().getRes().getData().get(i).getReply().get(j).getAvatar());
                                    childBean.setId(model.getData().getRes().getData().get(i).getReply().get(j).getId() + "");
                                    childBean.setFirstId(model.getData().getRes().getData().get(i).getId() + "");
                                    childBean.setIsLike(0);
                                    childBean.setLikeCount(0);
                                    childBean.setUserName(model.getData().getRes().getData().get(i).getUser_id() + "");
                                    // Flags every fifth reply, j = 0, 5, 10 and so on, as a reply.
                                    childBean.setIsReply(j % 5 == 0 ? 1 : 0);
                                    childBean.setReplyUserName(model.getData().getRes().getData().get(i).getReply().get(j).getUser_id() + "");
                                    childBean.setTotalCount(bean.getTotalCount());

                                    secondLevelBeans.add(childBean);
                                    // Set on every pass with the same list; a comment with no
                                    // replies never gets it set, and dataSort treats a null or
                                    // empty list as no replies.
                                    bean.setSecondLevelBeans(secondLevelBeans);
                                }
                                datas.add(bean);
                            }
                            dataSort(firstNew);
                            bottomSheetAdapter.notifyDataSetChanged();
                            bottomSheetAdapter.loadMoreComplete();
                        }
                    } catch (Exception e) {

                    }

                }
            });
        }

    }

    /**
     * Needs showSheetDialog to have built the adapter and dialog; if either is missing, the
     * exception is logged and no sheet shows.
     */
    public void showCommentDialog() {
        try {

            bottomSheetAdapter.notifyDataSetChanged();
            // Reset so an earlier drag offset cannot meet the dismiss threshold on reopening.
            slideOffset = 0.0f;
            bottomSheetDialog.show();
        } catch (Exception e) {
            Log.e("showComment", e.getMessage());
        }
    }

    private void initData() {
        Log.e("showComment", commentVideoId);
        // Each call restarts at page 1 with both lists empty, so comments from another video never
        // mix in.
        commentCurrPage = 1;
        datas.clear();
        data.clear();
        // A new helper on each call; initListener hands it the sheet's list.
        mRecyclerViewUtil = new RecyclerViewUtil();
        OkHttpUtils.get().url("http://app-server.example/api/Recordingvideo/comment_list").addParams("id", commentVideoId).addParams("row", "" + commentPagenum).addParams("page", "" + commentCurrPage).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("initdata", response);
                try {
                    ReplayModel model = new Gson().fromJson(response, ReplayModel.class);
                    if (model.getCode() == 1) {
                        // The author of the video holding the player is stamped on each top-level
                        // comment.
                        authorId = mVideoList.get(mCurPos).authorId;
                        int size = model.getData().getRes().getData().size();
                        for (int i = 0; i < size; i++) {
                            FirstLevelBean bean = new FirstLevelBean();
                            bean.setVideoAuthorid(authorId);
                            bean.setUserId(model.getData().getRes().getData().get(i).getUser_id() + "");
                            bean.setContent(model.getData().getRes().getData().get(i).getContent());
                            bean.setCreateTime(model.getData().getRes().getData().get(i).getCreate_time());
                            if (model.getData().getRes().getData().get(i).getUser().getAvatar().contains("http")) {
                                bean.setHeadImg(model.getData().getRes().getData().get(i).getUser().getAvatar());
                            } else {
                                bean.setHeadImg("http://app-server.example" + model.getData().getRes().getData().get(i).getUser().getAvatar());
                            }
                            bean.setId(model.getData().getRes().getData().get(i).getId() + "");
                            bean.setIsLike(0);
                            bean.setLikeCount(0);
                            bean.setUserName(model.getData().getRes().getData().get(i).getUser_id() + "");
                            bean.setTotalCount(pageNum + i);
                            List<SecondLevelBean> secondLevelBeans = new ArrayList<>();
                            for (int j = 0; j < model.getData().getRes().getData().get(i).getReply().size(); j++) {
                                SecondLevelBean childBean = new SecondLevelBean();
                                childBean.setUserId(model.getData().getRes().getData().get(i).getUser_id() + "");
                                childBean.setContent(model.getData().getRes().getData().get(i).getReply().get(j).getContent());
                                childBean.setCreateTime(model.getData().getRes().getData().get(i).getReply().get(j).getCreate_time());
                                childBean.setHeadImg(model.getData().getRes().getData().get(i).getReply().get(j).getAvatar());
                                childBean.setId(model.getData().getRes().getData().get(i).getReply().get(j).getId() + "");
                                childBean.setFirstId(model.getData().getRes().getData().get(i).getId() + "");
                                childBean.setIsLike(0);
                                childBean.setLikeCount(0);
                                childBean.setUserName(model.getData().getRes().getData().get(i).getUser_id() + "");
                                childBean.setIsReply(j % 5 == 0 ? 1 : 0);
                                childBean.setReplyUserName(model.getData().getRes().getData().get(i).getReply().get(j).getUser_id() + "");
                                childBean.setTotalCount(bean.getTotalCount());

                                secondLevelBeans.add(childBean);
                                bean.setSecondLevelBeans(secondLevelBeans);
                            }
                            datas.add(bean);
                        }
                        // Read before the sheet is built so onLoadMoreRequested can compare
                        // against it.
                        totalCount = model.getData().getRes().getTotal();

                        dataSort(0);
                        // Builds a fresh sheet and adapter on every successful load, then shows
                        // it.
                        showSheetDialog();
                        showCommentDialog();
                    }
                } catch (Exception e) {
                    Log.e("initdata", e.getMessage());
                }

            }
        });
    }

    /**
     * Flattens datas from index start into data: each top-level comment is followed by its
     * replies. With an empty data list and comments A (2 replies) and B (none), planSize goes
     * 0+2+2 = 4 for A and 4+2 = 6 for B, giving data A, r0, r1, B.
     */
    private void dataSort(int start) {
        // The type-4 item is added without clearing data first; tapping it triggers initRefresh.
        if (datas.isEmpty()) {
            // placeholder item shown when there are no comments
            data.add(new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return 4;
                }
            });
            return;
        }
        // A start of 0 or less rebuilds everything; a larger start appends, assuming data already
        // holds the items for datas[0, start).
        if (start <= 0) {
            data.clear();
        }
        // Starts from the current size, so appended pages continue the running count.
        int planSize = data.size();
        for (int i = 0, j = datas.size(); i < j; i++) {
            if (i >= start) {
                FirstLevelBean firstLevelBean = datas.get(i);
                if (null != firstLevelBean) {
                    // Index in datas, which the like handler uses to write back and addComment
                    // uses as pos.
                    firstLevelBean.setPosition(i);
                    planSize = planSize + 2;
                    List<SecondLevelBean> secondLevelBeans = firstLevelBean.getSecondLevelBeans();
                    if (secondLevelBeans != null && !secondLevelBeans.isEmpty()) {
                        int size = secondLevelBeans.size();
                        planSize = planSize + size;
                        // positionCount counts two slots per comment plus every reply so far, so
                        // it is not the item's index in data.
                        firstLevelBean.setPositionCount(planSize);
                        data.add(firstLevelBean);
                        for (int k = 0; k < size; k++) {
                            SecondLevelBean secondLevelBean = secondLevelBeans.get(k);
                            // Child index plus parent index let a reply's like be written back
                            // into datas.
                            secondLevelBean.setChildPosition(k);
                            secondLevelBean.setPosition(i);
                            secondLevelBean.setPositionCount(planSize);
                            data.add(secondLevelBean);
                        }
                    } else {
                        firstLevelBean.setPositionCount(planSize);
                        data.add(firstLevelBean);
                    }
                }
            }
        }
    }

    private RecyclerView rv_dialog_lists;

    private void showSheetDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_bottomsheet, null);
        ImageView mDialogIvClose = dialogView.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = dialogView.findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout rl_comment = dialogView.findViewById(R.id.rl_comment);
        mDialogIvClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
        rl_comment.setOnClickListener(v -> {
            initTxtDialog(null, false, null, -1);
        });
        // The adapter gets data itself, so dataSort changes appear after a notify without setting
        // new data.
        bottomSheetAdapter = new CommentDialogMutiAdapter(data);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are switched off so the full notifies after likes and new comments do
        // not flash.
        closeDefaultAnimator(rv_dialog_lists);
        // Pages of comments then arrive through onLoadMoreRequested.
        bottomSheetAdapter.setOnLoadMoreListener(TikTok2Activity.this, rv_dialog_lists);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        // A peek height equal to the screen height makes the collapsed sheet as tall as the
        // window.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden sheet is pulled back to collapsed; dismissal comes only from the
                // settling check below.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // Offsets below collapsed run from 0 to -1, so letting go after dragging down
                    // past 28 percent of the peek height dismisses the sheet.
                    if (slideOffset <= -0.28) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                TikTok2Activity.this.slideOffset = slideOffset;
            }
        });
        // Needs bottomSheetAdapter, so it runs after the adapter is created above.
        initListener();
    }

    private int offsetY;
    private InputTextMsgDialog inputTextMsgDialog;

    private void initTxtDialog(View view, boolean isReply, MultiItemEntity entity, int position) {
        // Dropping the old dialog first means the null check below always builds a new one, so its
        // listener captures this call's arguments.
        dismissInputDialog();
        if (null != view) {
            // Scrolls by the tapped row's top to bring it up; the dismiss callback scrolls back by
            // the same amount.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        if (null == inputTextMsgDialog) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // A position of -1, as from the comment bar, makes addComment post a top-level
                    // comment.
                    addComment(isReply, entity, position, msg);
                }

                @Override
                public void dismiss() {
                    scrollLocation(-offsetY);
                }
            });
        }
        showInputTextMsgDialog();
    }

    private int getWindowHeight() {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.heightPixels;
    }

    private void initListener() {
        // The tag holds the item type, and the view id tells a tap on the row from a tap on the
        // like area.
        bottomSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // the view tag holds the item type: 1 first level, 2 second level, 4 empty placeholder
                int tag = (int) view.getTag();
                switch (tag) {
                    case 1:
                        if (view.getId() == R.id.rl_group) {
                            // A top-level row passes its parent view so the scroll offset uses the
                            // whole group; a reply passes the tapped view.
                            initTxtDialog((View) view.getParent(), false, bottomSheetAdapter.getData().get(position), position);

                        } else if (view.getId() == R.id.ll_like) {
                            FirstLevelBean firstLevelBean = (FirstLevelBean) bottomSheetAdapter.getData().get(position);
                            // Likes toggle locally only, e.g. a count of 3 with isLike 0 becomes 4
                            // with isLike 1, and a second tap returns it to 3.
                            firstLevelBean.setLikeCount(firstLevelBean.getLikeCount() + (firstLevelBean.getIsLike() == 0 ? 1 : -1));
                            firstLevelBean.setIsLike(firstLevelBean.getIsLike() == 0 ? 1 : 0);
                            datas.set(firstLevelBean.getPosition(), firstLevelBean);
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            initTxtDialog(view, true, bottomSheetAdapter.getData().get(position)
                                    , position);
                        } else if (view.getId() == R.id.ll_like) {
                            SecondLevelBean secondLevelBean = (SecondLevelBean) bottomSheetAdapter.getData().get(position);
                            secondLevelBean.setLikeCount(secondLevelBean.getLikeCount() + (secondLevelBean.getIsLike() == 0 ? 1 : -1));
                            secondLevelBean.setIsLike(secondLevelBean.getIsLike() == 0 ? 1 : 0);
                            // Writes the reply back through its parent index and child index,
                            // which dataSort stored.
                            datas.get(secondLevelBean.getPosition()).getSecondLevelBeans().set(secondLevelBean.getChildPosition(), secondLevelBean);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        initRefresh();
                        break;
                }
            }
        });
        // Set by initData before a sheet exists, so it is present whenever the response built the
        // sheet.
        if (null != mRecyclerViewUtil) {
            mRecyclerViewUtil.initScrollListener(rv_dialog_lists);
        }
        mKeyBoardListener = new SoftKeyBoardListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard also closes and drops the input dialog.
                dismissInputDialog();
            }
        });
    }

    private void initRefresh() {
        // initData reloads asynchronously and shows a new sheet; the dataSort and setNewData below
        // run at once on the current adapter.
        bottomSheetDialog.dismiss();
        datas.clear();
        initData();
        dataSort(0);
        bottomSheetAdapter.setNewData(data);
    }

    /**
     * 关闭默认动画
     */
    public void closeDefaultAnimator(RecyclerView view) {
        // A null list is ignored.
        if (view == null) {
            return;
        }
        view.getItemAnimator().setAddDuration(0);
        view.getItemAnimator().setChangeDuration(0);
        view.getItemAnimator().setMoveDuration(0);
        view.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) view.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 隐藏输入框
     */
    private void dismissInputDialog() {
        if (null != inputTextMsgDialog) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            // Cancelled and nulled after dismissing, so the next initTxtDialog builds a new
            // dialog.
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    public void scrollLocation(int y) {
        try {
            // Vertical scroll only; until a sheet has been built the list is null, and the
            // exception is printed and ignored.
            rv_dialog_lists.smoothScrollBy(0, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示输入框
     */
    private void showInputTextMsgDialog() {
        // Expects initTxtDialog to have just created the dialog.
        inputTextMsgDialog.show();
    }

    /**
     * 添加评论
     */
    private void addComment(boolean isReply, MultiItemEntity entity, int position, String msg) {
        // The signed-in user's id is shown as the author name of the new item.
        String userName = SharedPreferenceUtil.getString("user_id");
        // A position of 0 or more means a reply to a tapped item; -1 means a new top-level
        // comment.
        if (position >= 0) {
            String id = "";
            if (entity instanceof FirstLevelBean) {
                FirstLevelBean firstLevelBean = (FirstLevelBean) entity;
                positionCount = firstLevelBean.getPositionCount() + 1;
                pos = firstLevelBean.getPosition();
                replyUserName = firstLevelBean.getUserName();
                id = firstLevelBean.getId();
            } else if (entity instanceof SecondLevelBean) {
                SecondLevelBean secondLevelBean = (SecondLevelBean) entity;
                positionCount = secondLevelBean.getPositionCount() + 1;
                pos = secondLevelBean.getPosition();
                replyUserName = secondLevelBean.getUserName();
                // A reply to a reply is sent against its top-level comment through getFirstId.
                id = secondLevelBean.getFirstId();
            }
            authorId = mVideoList.get(mCurPos).authorId;

            // The reply request is sent only when the video's author is the signed-in user;
            // otherwise nothing is sent and nothing is shown.
            if (authorId.equals(SharedPreferenceUtil.getString("user_id"))) {
                OkHttpUtils.get().url("http://app-server.example/api/Recordingvideo/comment_reply").addParams("id", id).addParams("content", msg).addParams("user_id", SharedPreferenceUtil.getString("user_id")).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "二级评论" + response);
                        try {
                            SendMsgResp resp = new Gson().fromJson(response, SendMsgResp.class);
                            if (resp.getCode() == 1) {
                                SecondLevelBean secondLevelBean = new SecondLevelBean();
                                secondLevelBean.setReplyUserName(replyUserName);
                                secondLevelBean.setIsReply(isReply ? 1 : 0);
                                secondLevelBean.setContent(msg);
                                secondLevelBean.setHeadImg("http://app-server.example"+getSharedPreferences("user", MODE_PRIVATE).getString("userhead", ""));
                                secondLevelBean.setCreateTime(System.currentTimeMillis());
                                secondLevelBean.setIsLike(0);
                                secondLevelBean.setUserName(userName);
                                secondLevelBean.setId("");
                                secondLevelBean.setPosition(positionCount);
                                // Appended to the replies of datas[pos], then data is rebuilt so
                                // the new reply follows its parent.
                                datas.get(pos).getSecondLevelBeans().add(secondLevelBean);
                                dataSort(0);
                                bottomSheetAdapter.notifyDataSetChanged();
                                // Delayed by 100 ms so the scroll runs after the notified list has
                                // had time to lay out.
                                rv_dialog_lists.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayoutManager llm = (LinearLayoutManager) rv_dialog_lists.getLayoutManager();
                                        // If positionCount reaches the last index, the last item
                                        // is shown with Integer.MIN_VALUE, LinearLayoutManager's
                                        // invalid offset, so it is only brought into view. E.g.
                                        // with 6 items, a positionCount of 5 shows item 5;
                                        // otherwise the offset is the list height.
                                        llm.scrollToPositionWithOffset(positionCount >= data.size() - 1 ? data.size() - 1 : positionCount, positionCount >= data.size() - 1 ? Integer.MIN_VALUE : rv_dialog_lists.getHeight());
                                    }
                                }, 100);
                            } else if (resp.getCode() == 0) {
                                // Code 0 shows the server's message; other codes are ignored.
                                Toast.makeText(TikTok2Activity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });

            }
        } else {
            // A top-level comment goes to commentVideoId, the selected or opened video.
            OkHttpUtils.get().url("http://app-server.example/api/Recordingvideo/comment").addParams("id", commentVideoId).addParams("content", msg).addParams("user_id", SharedPreferenceUtil.getString("user_id")).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("response", "一级评论" + response);
                    try {
                        SendMsgResp resp = new Gson().fromJson(response, SendMsgResp.class);
                        if (resp.getCode() == 1) {
                            FirstLevelBean firstLevelBean = new FirstLevelBean();
                            firstLevelBean.setUserName(userName);
                            // The answer carries no id; an empty one is sent if this comment is replied to.
                            firstLevelBean.setId("");
                            firstLevelBean.setHeadImg("http://app-server.example"+getSharedPreferences("user", MODE_PRIVATE).getString("userhead", ""));
                            firstLevelBean.setCreateTime(System.currentTimeMillis());
                            firstLevelBean.setContent(msg);
                            firstLevelBean.setLikeCount(0);
                            // An empty reply list lets a later reply be added to this comment.
                            firstLevelBean.setSecondLevelBeans(new ArrayList<>());
                            // Inserted at index 0, so the newest comment is shown first and the
                            // list scrolls to the top.
                            datas.add(0, firstLevelBean);
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                            rv_dialog_lists.scrollToPosition(0);
                            // Passes commentPos, the feed item the sheet was opened from, and then
                            // refreshes the pager.
                            mTiktok2Adapter.changCommentNum(commentPos);
                            mTiktok2Adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutResId() {
        // The layout must contain the vvp pager that initViewPager looks up.
        return R.layout.activity_tiktok2;
    }

    @Override
    protected int getTitleResId() {
        // String resource used as this screen's title.
        return R.string.app_name;
    }

}
