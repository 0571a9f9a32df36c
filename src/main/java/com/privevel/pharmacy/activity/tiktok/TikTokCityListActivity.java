/*
 * Shows a full-screen vertical pager of videos that plays one at a time, with a bottom-sheet
 * comment panel that has two levels of replies. The videos come as a serialized list in the
 * launching intent and are mapped into bean items held in a list shared with the pager adapter.
 * More pages are fetched over HTTP as the user swipes forward past each ten-item block. A single
 * VideoView is moved into whichever page is selected, and the preload manager is paused while the
 * pager is dragged and resumed when it settles. Comments are fetched page by page, flattened by
 * dataSort into the adapter's list, and new comments are inserted locally once the server answers
 * with code 1.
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
import android.widget.TextView;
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
import com.privevel.pharmacy.model.SameCityVideo;
import com.privevel.pharmacy.utils.HttpUtils;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.privevel.pharmacy.wxapi.WxShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 同城视频列表页
 * 使用VerticalViewPager实现
 */
public class TikTokCityListActivity extends BaseActivity<VideoView> implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Intent extra key for the starting page; initView reads it into both index and checkPos.
     */
    private static final String KEY_INDEX = "index";
    /**
     * Vertical pager whose children each carry a ViewHolder as their tag; startPlay finds the
     * selected page by matching that holder's mPosition.
     */
    private VerticalViewPager mViewPager;
    private TiktokCityListAdapter mCityListAdapter;

    /**
     * Backing list shared by reference with the pager adapter, so it is only cleared or appended
     * to in place. Every page index used by the page listener, startPlay and the report button
     * indexes into it.
     */
    private List<TiktokBean> mVideoList = new ArrayList<>();
    /**
     * Starting page taken from the intent; only the pageNum == 1 branch of getTiktokDataFromServer
     * reads it.
     */
    private int index;
    private TikTokController mController;
    /**
     * Page that currently holds the shared VideoView. Only startPlay sets it, once it finds a
     * matching child. onPageSelected uses it to ignore re-selecting the same page, and the preload
     * manager uses it as its anchor.
     */
    private int mCurPos;
    private PreloadManager mPreloadManager;
    /**
     * Most recently selected page. It keeps the load-more trigger to forward swipes, and it tells
     * the report button which video to report.
     */
    private int lastPos;
    /**
     * Video beans passed in through the "list" extra; null when the intent has no such extra.
     */
    private List<SameCityVideo.DataBeanX.ResBean.DataBean> mList;
    /**
     * Page chosen in the caller's list, which is selected and played after the first load.
     */
    private int checkPos;

    /**
     * Puts only the index extra. Without a "list" extra, which this method does not add, initView
     * loads no videos.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, TikTokCityListActivity.class);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tiktok_citylist;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected void initView() {
        // Order matters here. The pager and the player are built before addData, and
        // mPreloadManager is assigned before it, because getDataFormIntent notifies the adapter
        // and posts startPlay, which uses all three.
        super.initView();
        initViewPager();
        initVideoView();
        mPreloadManager = PreloadManager.getInstance(this);
        Intent intent = getIntent();
        index = intent.getIntExtra(KEY_INDEX, 0);
        // The whole list is read from the intent. Nothing is fetched from the server until the
        // user swipes forward to position 9.
        if (intent.getSerializableExtra("list") != null) {
            mList = (List<SameCityVideo.DataBeanX.ResBean.DataBean>) intent.getSerializableExtra("list");
            checkPos = intent.getIntExtra(KEY_INDEX, 0);
            addData(null);
            // The selected video's author seeds authorId, which addComment compares with the
            // stored user id before posting a reply; onPageSelected overwrites it on every page
            // change.
            authorId=mList.get(checkPos).getUser_id()+"";
        }
        // The receiver listens for two actions. It must be unregistered in onDestroy, which is
        // done there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.privevel.pharmacy.change");
        filter.addAction("com.privevel.pharmacy.changefocus");
        registerReceiver(mReceiver, filter);
        initFunc();
    }

    private void initFunc() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the like count shown on the adapter's current page and hands it back to
                // the caller. The result goes out as the "change_zan" extra with result code 1002
                // on the original launching intent.
                TextView tvLike = mCityListAdapter.mCurrentView.findViewById(R.id.tv_like);
                Intent intent = getIntent();
                intent.putExtra("change_zan",""+tvLike.getText().toString());
                setResult(1002,intent);
                finish();
            }
        });
    }


    /**
     * Handles two independent checks on every intent: a "type" extra that pauses playback, and the
     * changefocus action that updates follow status.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the seven listed type values pauses the player, and any other value is
            // ignored. The check does not look at the action, so either action can carry it.
            if (null != intent.getStringExtra("type")){
                Log.e("TAG", "onReceive: "+intent.getStringExtra("type"));
                if(intent.getStringExtra("type").equals("wode")){
                    stopVideo();
                }else if(intent.getStringExtra("type").equals("zhibo")){
                    stopVideo();
                }else if(intent.getStringExtra("type").equals("toutiao")){
                    stopVideo();
                }else if(intent.getStringExtra("type").equals("yiliao")){
                    stopVideo();
                }else if(intent.getStringExtra("type").equals("tuijian")){
                    stopVideo();
                }else if(intent.getStringExtra("type").equals("focus")){
                    stopVideo();
                }else if(intent.getStringExtra("type").equals("city")){
                    stopVideo();
                }
            }

            // Follow-status sync. For example, an intent with authorId "42" and change_focus "1"
            // sets focusStatus to "1" on every item whose authorId is "42", then redraws the
            // pager.
            if (null!=intent.getAction()&&intent.getAction().equals("com.privevel.pharmacy.changefocus")){
                Log.e("getAction",intent.getStringExtra("change_focus"));
                String change_focus = intent.getStringExtra("change_focus");
                try {
                    // The loop does not stop at the first match, because one author can own
                    // several videos in the list.
                    for (int i=0;i<mVideoList.size();i++){
                        if (mVideoList.get(i).authorId.equals(intent.getStringExtra("authorId"))){
                            mVideoList.get(i).focusStatus=change_focus;
                            mCityListAdapter.changFoucsStatus(i,change_focus);
                            Log.e("setFocus1",""+change_focus+change_focus.equals("0"));
                        }
                    }
                    // Runs once after the loop, so every matching page is redrawn together.
                    mCityListAdapter.notifyDataSetChanged();
                }catch (Exception e){

                }
            }
        }
    };

    @Override
    protected void onPause() {
        Log.e("onPause","onPause");
        super.onPause();
        // Only pauses, so the player and its URL stay attached for a later start.
        stopVideo();
    }

    /**
     * One VideoView serves every page. It loops the clip and uses the custom render factory and
     * controller; startPlay moves it between page containers.
     */
    private void initVideoView() {
        mVideoView = new VideoView<>(this);
        mVideoView.setLooping(true);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
    }

    public void stopVideo() {
        // Pauses without releasing, so playback can resume from the same position.
        mVideoView.pause();
    }

    public void playVideo() {
        // Starts only if the pager still shows the page the player was attached to, so the video
        // is never played behind another page.
        if (mCurPos == mViewPager.getCurrentItem()) {
            mVideoView.start();
        }
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.vvp);
        // Keeps up to four pages on each side attached. This lets startPlay find the target page
        // among the pager's children and lets neighbouring covers stay laid out.
        mViewPager.setOffscreenPageLimit(4);
        mCityListAdapter = new TiktokCityListAdapter(mVideoList);
        // The adapter reports share, comment and profile taps through CallShare; each callback
        // stores the position it needs in a field before acting.
        mCityListAdapter.setCallShare(new CallShare() {
            @Override
            public void shareToWx(String url, String title, String picUrl, String desc) {
                showShareDialog(url, title, picUrl, desc);
            }

            @Override
            public void showComment(String videoId, int position) {
                // Saves the video and the pager position that the comment panel belongs to.
                // commentPos later tells the adapter which page's comment count to bump. initData
                // then fetches the first comment page and opens the sheet.
                Log.e("showComment", videoId + "--" + position);
                commentVideoId = videoId;
                commentPos = position;
                initData();

            }

            @Override
            public void jumpUserInfo(String authorId, int position, String liveType, String roomId, String clinicId) {
                // authorPos records which page's author was opened; the extras pass the author's
                // live type, room and clinic on to the profile screen.
                authorPos = position;
                Intent intent = new Intent(TikTokCityListActivity.this, UserMainActivity.class);
                intent.putExtra("authorId", authorId);
                intent.putExtra("liveType", liveType);
                intent.putExtra("roomId", roomId);
                intent.putExtra("clinicid", clinicId);
                startActivity(intent);
            }
        });
        mViewPager.setAdapter(mCityListAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Whether the current drag moves toward earlier pages; passed to the preload manager
            // as its direction.
            private boolean mIsReverseScroll;
            // Page that was showing when the current drag began.
            private int mCurItem;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // While the drag has not left its starting page there is nothing to decide, so the
                // direction stays as it was.
                if (position == mCurItem) {
                    return;
                } else {
                    //通过此参数来判断用户是向上滑动还是向下滑动
                    Log.e("onPageScrolled", position + "positionOffset" + positionOffset);
                    // onPageScrolled reports the top visible page. A value below the drag-start
                    // page means the user is moving back toward earlier items.
                    mIsReverseScroll = position < mCurItem;
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //如果上一次播放的位置和当前的播放位置一致，就不需要resetPlayer
                if (position == mCurPos) {
                    return;
                }

                startPlay(position);
                // Fetches the next server page when the user first reaches the last item of a
                // ten-item block. For example, moving from 8 to 9 gives (9-9)%10 == 0, so pageNum
                // goes to 2; moving from 18 to 19 asks for page 3. Moving back from 10 to 9 fails
                // position > lastPos, so no request is sent.
                if (position>1&&position>lastPos&&(position-9)%10==0){
                    Log.e("onPageSelected", position + "positionOffset");
                    pageNum++;
                    getTiktokDataFromServer();

                }
                // lastPos is updated only after the trigger check, so the check compares against
                // the previously selected page.
                lastPos = position;
                Log.e("onPageSelected", "" + mVideoList.get(position).videoId + "positionOffset");
                // Keeps commentVideoId and authorId on the visible video. addComment uses these
                // for new top-level comments and to decide whether replies may be posted.
                commentVideoId = mVideoList.get(position).videoId;
                authorId = mVideoList.get(position).authorId;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The drag start is captured only at SCROLL_STATE_DRAGGING, not during a
                // programmatic settle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    //记录拖动开始时的页面，用于判断ViewPager是往上滑还是往下滑
                    mCurItem = mViewPager.getCurrentItem();
                }
                // Preloading pauses for any non-idle state, dragging or settling, and resumes
                // around mCurPos only once the pager has come to rest.
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
    }

    /**
     * Finds the attached child whose holder matches position and moves the single player into it.
     * If no attached child matches, for example before layout, nothing plays and mCurPos stays
     * unchanged, which is why callers post this after setCurrentItem.
     */
    private void startPlay(int position) {
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            TiktokCityListAdapter.ViewHolder viewHolder = (TiktokCityListAdapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition != position) continue;
            //释放之前的
            mVideoView.release();
            Utils.removeViewFormParent(mVideoView);
            TiktokBean tiktokBean = mVideoList.get(position);
            //边播边存
            String videoUrl = mPreloadManager.getPlayUrl(tiktokBean.videoDownloadUrl);
            L.i("startPlay: " + "position: " + position + "  url: " + videoUrl);
            mVideoView.setUrl(videoUrl);
            // Attaching the page's own view to the controller lets that page's cover and state
            // follow the player; true marks it as a view already in the page's layout rather than
            // one to add.
            mController.addControlComponent(viewHolder.mTikTokView, true);
            // Index 0 puts the video beneath the page's other children, so the overlays in the
            // container stay drawn on top of it.
            viewHolder.mPlayerContainer.addView(mVideoView, 0);
            mVideoView.start();
            mCurPos = position;
            break;
        }
    }

    /**
     * Rows per server page. The "9" and "10" in the load-more trigger assume this value.
     */
    String pageSize = "10";
    /**
     * Server page number for the video list. It is raised before each next-page request and
     * lowered again if that request fails.
     */
    int pageNum = 1;

    public void addData(View view) {
        getDataFormIntent();
    }

    /**
     * Maps each intent bean into a list item and appends it, then notifies the adapter once. A
     * bean without shop info throws inside the inner try, and its shopId and shopName become empty
     * strings instead of ending the whole load.
     */
    private void getDataFormIntent() {
        try {
            for (int i = 0; i < mList.size(); i++) {
                TiktokBean tiktokBean = new TiktokBean();
                tiktokBean.title = mList.get(i).getName();
                tiktokBean.focusStatus = mList.get(i).getFollow_type() + "";
                tiktokBean.authorId = mList.get(i).getUser_id() + "";
                tiktokBean.dynamicCover = mList.get(i).getUser().getAvatar();
                tiktokBean.likeCount = mList.get(i).getLike_type();
                tiktokBean.videoId = mList.get(i).getId() + "";
                tiktokBean.coverImgUrl = mList.get(i).getImage();
                tiktokBean.videoPlayUrl = mList.get(i).getPlayurl();
                tiktokBean.videoDownloadUrl = mList.get(i).getPlayurl();
                tiktokBean.likeNum = mList.get(i).getLike_number() + "";
                tiktokBean.commentNum = mList.get(i).getComment_number() + "";
                tiktokBean.authorName = mList.get(i).getUser().getNickname();
                tiktokBean.zbType = mList.get(i).getZb_type();
                tiktokBean.roomId = mList.get(i).getZb_room_id();
                tiktokBean.clinicid = mList.get(i).getClinicid();
                tiktokBean.authorMobile = mList.get(i).getUser().getUsername();
                try {
                    tiktokBean.shopId = mList.get(i).getShop_info().getId() + "";
                    tiktokBean.shopName = mList.get(i).getShop_info().getName();
                } catch (Exception e) {
                    tiktokBean.shopId = "";
                    tiktokBean.shopName = "";
                }
                mVideoList.add(tiktokBean);
            }
            mCityListAdapter.notifyDataSetChanged();
            // On the first load it selects checkPos and plays it. The post defers startPlay until
            // the pager has laid out its new children, so the holder lookup can find the page.
            if (pageNum == 1) {
                commentVideoId = mList.get(checkPos).getId() + "";
                mViewPager.setCurrentItem(checkPos);
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        startPlay(checkPos);
                    }
                });
            }
        } catch (Exception e) {
            // A failure part-way through is logged here. Items already appended stay in
            // mVideoList.
            Log.e("onResponse", e.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver, stops every preload task and clears the video cache. Then the
        // comment helpers are dropped.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mPreloadManager.removeAllPreloadTask();
        ProxyVideoCacheManager.clearAllCache(this);
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.destroy();
            mRecyclerViewUtil = null;
        }
        if (mKeyBoardListener != null) {
            mKeyBoardListener.setOnSoftKeyBoardChangeListener(null);
            mKeyBoardListener = null;
        }
        bottomSheetAdapter = null;
    }


    /**
     * Appends one page of videos from the server, using pageNum and the stored user id. In the
     * shown code its only caller raises pageNum first, so each call asks for a new page.
     */
    public void getTiktokDataFromServer() {
        OkHttpUtils.get().url("http://media-host.example/api/Recordingvideo/list")
                .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                .addParams("row", pageSize)
                .addParams("page", "" + pageNum).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // the page is asked for again the next time its last item is reached
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onResponse(String response, int id) {

                Log.e("onResponse1", response);
                try {
                    // Any parse failure, or a missing data, res or user object, lands in the outer
                    // catch and is only logged, so the pager keeps what it had.
                    ViedeoListModel fromdata = new Gson().fromJson(response, ViedeoListModel.class);
                    for (int i = 0; i < fromdata.getData().getRes().getData().size(); i++) {
                        Log.e("onResponse", fromdata.getData().getRes().getData().get(i).getLike_type() + "");
                        TiktokBean tiktokBean = new TiktokBean();
                        tiktokBean.title = fromdata.getData().getRes().getData().get(i).getName();
                        tiktokBean.focusStatus = fromdata.getData().getRes().getData().get(i).getFollow_type() + "";
                        // Here authorId comes from the nested user id, while getDataFormIntent
                        // takes the bean's user_id. The focus sync compares against either one as
                        // a string.
                        tiktokBean.authorId = fromdata.getData().getRes().getData().get(i).getUser().getId() + "";
                        tiktokBean.dynamicCover = fromdata.getData().getRes().getData().get(i).getUser().getAvatar();
                        tiktokBean.likeCount = fromdata.getData().getRes().getData().get(i).getLike_type();
                        tiktokBean.videoId = fromdata.getData().getRes().getData().get(i).getId() + "";
                        tiktokBean.coverImgUrl = fromdata.getData().getRes().getData().get(i).getImage();
                        tiktokBean.videoPlayUrl = fromdata.getData().getRes().getData().get(i).getPlayurl();
                        tiktokBean.videoDownloadUrl = fromdata.getData().getRes().getData().get(i).getPlayurl();
                        tiktokBean.likeNum = fromdata.getData().getRes().getData().get(i).getLike_number() + "";
                        tiktokBean.commentNum = fromdata.getData().getRes().getData().get(i).getComment_number() + "";
                        tiktokBean.authorName = fromdata.getData().getRes().getData().get(i).getUser().getNickname() + "";
                        tiktokBean.zbType = fromdata.getData().getRes().getData().get(i).getZb_type() + "";
                        tiktokBean.roomId = fromdata.getData().getRes().getData().get(i).getZb_room_id() + "";
                        tiktokBean.clinicid = fromdata.getData().getRes().getData().get(i).getClinicid() + "";
                        tiktokBean.authorMobile = fromdata.getData().getRes().getData().get(i).getUser().getUsername();
                        // Missing shop info gives empty shop fields for this item only.
                        try {
                            tiktokBean.shopId = fromdata.getData().getRes().getData().get(i).getShop_info().getId() + "";
                            tiktokBean.shopName = fromdata.getData().getRes().getData().get(i).getShop_info().getName();
                        } catch (Exception e) {
                            tiktokBean.shopId = "";
                            tiktokBean.shopName = "";
                        }
                        mVideoList.add(tiktokBean);
                    }
                    mCityListAdapter.notifyDataSetChanged();
                    // Only a first-page response moves the pager, to index, and commentVideoId
                    // then takes the first returned video's id.
                    if (pageNum == 1) {
                        commentVideoId = fromdata.getData().getRes().getData().get(0).getId() + "";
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


    public void refresh(int pos) {
        // Only pos 2 does anything. It reloads the list from the follow feed, reusing pageNum and
        // pageSize.
        if (pos == 2) {
            // The adapter holds this list, so it is emptied in place rather than replaced.
            mVideoList.clear();
            mCityListAdapter.notifyDataSetChanged();
            OkHttpUtils.get().url(HttpUtils.FOCUS_API_URL)
                    .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                    .addParams("row", pageSize)
                    .addParams("page", "" + pageNum).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {

                    try {
                        ViedeoListModel fromdata = new Gson().fromJson(response, ViedeoListModel.class);
                        for (int i = 0; i < fromdata.getData().getRes().getData().size(); i++) {
                            Log.e("onResponse", fromdata.getData().getRes().getData().get(i).toString());
                            TiktokBean tiktokBean = new TiktokBean();
                            // Only title, cover and the two URLs are filled from this feed.
                            // Author, counts and follow status keep their bean defaults.
                            tiktokBean.title = fromdata.getData().getRes().getData().get(i).getContent();
                            tiktokBean.coverImgUrl = fromdata.getData().getRes().getData().get(i).getImage();
                            tiktokBean.videoPlayUrl = fromdata.getData().getRes().getData().get(i).getPlayurl();
                            tiktokBean.videoDownloadUrl = fromdata.getData().getRes().getData().get(i).getPlayurl();
                            mVideoList.add(tiktokBean);
                        }
                        Log.e("onResponse", mCityListAdapter.toString());
                        mCityListAdapter.notifyDataSetChanged();
                        // With pageNum 1, the value pos also serves as the page to select, so that
                        // page is selected and played after layout.
                        if (pageNum == 1) {
                            mViewPager.setCurrentItem(pos);
                            mViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    startPlay(pos);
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
        // Bottom-anchored dialog that fills the width. The two share buttons pass type "1" or "0"
        // to shareVideo, and the report button opens ReportActivity.
        final Dialog dialog = new Dialog(TikTokCityListActivity.this, R.style.DialogTheme);
        View inflate = View.inflate(TikTokCityListActivity.this, R.layout.share_dialog, null);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //dialog显示在底部
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);  //设置dialog横向充满整个屏幕
        dialog.show();
        inflate.findViewById(R.id.iv_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Type "1" here and "0" for the other button; jumpShare turns these into scene
                // arguments 0 and 1.
                shareVideo(url, title, "1", picurl, desc);
            }
        });
        inflate.findViewById(R.id.iv_friendcircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                shareVideo(url, title, "0", picurl, desc);
            }
        });
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog stays open after report is tapped, unlike the share buttons.
        inflate.findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TikTokCityListActivity.this, ReportActivity.class);
                // The video reported is the one at lastPos, the last selected page, not one passed
                // in by the share callback.
                intent.putExtra("videoId", mVideoList.get(lastPos).videoId);
                startActivity(intent);
            }
        });
    }

    public void shareVideo(String url, String title, String type, String picUrl, String desc) {
        // The one-element array lets the anonymous Glide target assign a bitmap, since inner
        // classes can only capture effectively final locals.
        Bitmap[] bitmap = new Bitmap[1];
        try {
            // Loads the cover scaled to fit within 200 by 200. Both success and load failure end
            // in jumpShare. A failed load falls back to the bundled send_img drawable, so the
            // share always carries a thumbnail.
            Glide.with(TikTokCityListActivity.this).load(picUrl).error(R.drawable.send_img).override(200, 200).fitCenter().into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Log.e("shareVideo", "1");
                    bitmap[0] = drawableToBitmap(resource);
                    jumpShare(type, url, title, desc, bitmap);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    bitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.send_img);
                    jumpShare(type, url, title, desc, bitmap);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while setting up the Glide request itself. The share then
            // still goes out with the fallback image.
            Log.e("shareVideo", "0");
            bitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.send_img);
            jumpShare(type, url, title, desc, bitmap);
        }

    }

    private void jumpShare(String type, String url, String title, String desc, Bitmap[] bitmap) {
        // Any type other than "1" takes the second branch with scene argument 1.
        if (type.equals("1")) {
            WxShareUtils.shareWeb(TikTokCityListActivity.this, "YOUR_WX_APP_ID", url, title, desc, bitmap[0], 0);
        } else {
            WxShareUtils.shareWeb(TikTokCityListActivity.this, "YOUR_WX_APP_ID", url, title, desc, bitmap[0], 1);
        }
    }


    /**
     * Drawable转换为Bitmap的方法
     *
     * @param drawable 传入drawable对象
     * @return 返回Bitmap对象
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        //取drawable的长宽
        int w = drawable.getIntrinsicWidth();
        // A drawable with no intrinsic size reports -1, and createBitmap rejects non-positive
        // sizes. The 200 by 200 Glide result used here does have a size.
        int h = drawable.getIntrinsicHeight();

        //取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        //建立对应的bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //创建对应的bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap before draw, or the drawable paints at its old bounds.
        drawable.setBounds(0, 0, w, h);
        //把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Callback from the pager adapter to this activity for share, comment and profile taps; the
     * positions passed are pager positions.
     */
    interface CallShare {
        void shareToWx(String url, String title, String picUrl, String desc);

        void showComment(String videoId, int position);

        void jumpUserInfo(String authorId, int position, String liveType, String roomId, String clinicId);
    }



    /**
     * The reply and comment input dialog. dismissInputDialog drops it, so it is rebuilt on every
     * open.
     */
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Video whose comments are listed and commented on. It is overwritten before first use by the
     * selected page or by showComment.
     */
    private String commentVideoId = "865";
    private RecyclerView rv_dialog_lists;
    private CommentDialogMutiAdapter bottomSheetAdapter;
    /**
     * Rows per comment page sent as "row", not a page number.
     */
    private int commentPagenum = 10;
    private int commentCurrPage = 1;
    /**
     * Comment total used to stop load-more; replaced by the server's total after each first page.
     */
    private long totalCount = 22;
    /**
     * Flat adapter list of first-level beans, each followed by its replies, that dataSort rebuilds
     * from datas.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    /**
     * First-level comments in display order; each one owns its reply list.
     */
    private List<FirstLevelBean> datas = new ArrayList<>();
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Pager position of the video whose panel is open; a successful top-level comment bumps that
     * page's count.
     */
    private int commentPos = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * slideOffset is reset so a value left from an earlier drag cannot trigger the dismiss check
     * in the sheet callback. Calls made before the sheet exists only log the failure.
     */
    public void showCommentDialog() {
        try {
            bottomSheetAdapter.notifyDataSetChanged();
            slideOffset = 0;
            bottomSheetDialog.show();
        } catch (Exception e) {
            Log.e("showComment", e.getMessage());
        }
    }

    private RecyclerViewUtil mRecyclerViewUtil;


    /**
     * Resets to comment page 1, clears both lists and requests the first page. Only a response
     * with code 1 builds the beans, flattens them, builds a new sheet and shows it, so a failed
     * request leaves no sheet open.
     */
    private void initData() {
        Log.e("showComment", commentVideoId);
        commentCurrPage = 1;
        datas.clear();
        data.clear();
        mRecyclerViewUtil = new RecyclerViewUtil();
        OkHttpUtils.get().url("http://media-host.example/api/Recordingvideo/comment_list")
                .addParams("id", commentVideoId)
                .addParams("row", commentPagenum + "")
                .addParams("page", commentCurrPage + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("initdata", response);
                try {
                    ReplayModel replayResp = new Gson().fromJson(response, ReplayModel.class);
                    if (replayResp.getCode() == 1) {
                        for (int i = 0; i < replayResp.getData().getRes().getData().size(); i++) {
                            FirstLevelBean bean = new FirstLevelBean();
                            bean.setContent(replayResp.getData().getRes().getData().get(i).getContent());
                            bean.setCreateTime(replayResp.getData().getRes().getData().get(i).getCreate_time());
                            // Avatars that do not contain "http" are treated as paths and prefixed
                            // with the media host.
                            if (replayResp.getData().getRes().getData().get(i).getUser().getAvatar().contains("http")) {
                                bean.setHeadImg(replayResp.getData().getRes().getData().get(i).getUser().getAvatar());
                            } else {
                                bean.setHeadImg("http://media-host.example" + replayResp.getData().getRes().getData().get(i).getUser().getAvatar());
                            }
                            bean.setId(replayResp.getData().getRes().getData().get(i).getId()+"");
                            bean.setIsLike(0);
                            bean.setLikeCount(0);
                            bean.setUserName(replayResp.getData().getRes().getData().get(i).getUser_id() + "");
                            bean.setTotalCount(pageNum + i);
                            List<SecondLevelBean> secondLevelBeans = new ArrayList<>();
                            for (int k = 0; k < replayResp.getData().getRes().getData().get(i).getReply().size(); k++) {
                                SecondLevelBean twoBean = new SecondLevelBean();
                                twoBean.setContent(replayResp.getData().getRes().getData().get(i).getReply().get(k).getContent());
                                twoBean.setCreateTime(replayResp.getData().getRes().getData().get(i).getReply().get(k).getCreate_time());
                                twoBean.setHeadImg(replayResp.getData().getRes().getData().get(i).getReply().get(k).getAvatar());
                                twoBean.setId(replayResp.getData().getRes().getData().get(i).getReply().get(k).getId()+"");
                                twoBean.setFirstId(replayResp.getData().getRes().getData().get(i).getId()+"");
                                twoBean.setIsLike(0);
                                twoBean.setLikeCount(0);
                                twoBean.setUserName(replayResp.getData().getRes().getData().get(i).getUser_id() + "");
                                // Replies at child index 0, 5, 10 and so on get isReply 1; the
                                // rest get 0.
                                twoBean.setIsReply(k % 5 == 0 ? 1 : 0);
                                twoBean.setReplyUserName(replayResp.getData().getRes().getData().get(i).getReply().get(k).getUser_id() + "");
                                twoBean.setTotalCount(bean.getTotalCount());
                                secondLevelBeans.add(twoBean);
                                bean.setSecondLevelBeans(secondLevelBeans);
                            }
                            datas.add(bean);
                        }
                        // The total is stored before flattening, so the load-more check sees this
                        // video's count.
                        totalCount = replayResp.getData().getRes().getTotal();
                        dataSort(0);
                        // A new sheet, adapter and listeners are built for every first page;
                        // showCommentDialog then shows that sheet.
                        showSheetDialog();
                        showCommentDialog();
                    }
                } catch (Exception e) {
                    Log.e("initdata", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.e("commentVideoId", commentVideoId);
        // For example, with 10 comments loaded and a total of 22, page 2 is requested. With 20
        // loaded page 3 is requested, and once datas reaches 22 load-more ends.
        if (datas.size() >= totalCount) {

            bottomSheetAdapter.loadMoreEnd(false);
        } else {
            // The page is raised before the request is sent.
            commentCurrPage++;
            OkHttpUtils.get().url("http://media-host.example/api/Recordingvideo/comment_list")
                    .addParams("id", commentVideoId)
                    .addParams("row", commentPagenum + "")
                    .addParams("page", commentCurrPage + "")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("initdata", "" + System.currentTimeMillis());
                    try {
                        ReplayModel replayResp = new Gson().fromJson(response, ReplayModel.class);
                        if (replayResp.getCode() == 1) {
                            // Index of the first new comment in datas, so dataSort only appends
                            // the new rows instead of rebuilding the flat list.
                            int firstNew = datas.size();
                            for (int i = 0; i < replayResp.getData().getRes().getData().size(); i++) {
                                FirstLevelBean bean = new FirstLevelBean();
                                bean.setContent(replayResp.getData().getRes().getData().get(i).getContent());
                                bean.setCreateTime(replayResp.getData().getRes().getData().get(i).getCreate_time());
                                if (replayResp.getData().getRes().getData().get(i).getUser().getAvatar().contains("http")) {
                                    bean.setHeadImg(replayResp.getData().getRes().getData().get(i).getUser().getAvatar());
                                } else {
                                    bean.setHeadImg("http://media-host.example" + replayResp.getData().getRes().getData().get(i).getUser().getAvatar());
                                }
                                bean.setId(replayResp.getData().getRes().getData().get(i).getId() + "");
                                bean.setIsLike(0);
                                bean.setLikeCount(0);
                                bean.setUserName(replayResp.getData().getRes().getData().get(i).getUser_id() + "");
                                bean.setTotalCount(pageNum + i);
                                List<SecondLevelBean> secondLevelBeans = new ArrayList<>();
                                for (int k = 0; k < replayResp.getData().getRes().getData().get(i).getReply().size(); k++) {
                                    SecondLevelBean twoBean = new SecondLevelBean();
                                    twoBean.setContent(replayResp.getData().getRes().getData().get(i).getReply().get(k).getContent());
                                    twoBean.setCreateTime(replayResp.getData().getRes().getData().get(i).getReply().get(k).getCreate_time());
                                    twoBean.setHeadImg(replayResp.getData().getRes().getData().get(i).getReply().get(k).getAvatar());
                                    twoBean.setId(replayResp.getData().getRes().getData().get(i).getReply().get(k).getId() + "");
                                    twoBean.setFirstId(replayResp.getData().getRes().getData().get(i).getId() + "");
                                    twoBean.setIsLike(0);
                                    twoBean.setLikeCount(0);
                                    twoBean.setUserName(replayResp.getData().getRes().getData().get(i).getUser_id() + "");
                                    twoBean.setIsReply(k % 5 == 0 ? 1 : 0);
                                    twoBean.setReplyUserName(replayResp.getData().getRes().getData().get(i).getReply().get(k).getUser_id() + "");
                                    twoBean.setTotalCount(bean.getTotalCount());
                                    secondLevelBeans.add(twoBean);
                                    bean.setSecondLevelBeans(secondLevelBeans);
                                }
                                datas.add(bean);
                            }
                            dataSort(firstNew);
                            bottomSheetAdapter.notifyDataSetChanged();
                            // Marks this load done so the adapter can ask again at the next list
                            // end.
                            bottomSheetAdapter.loadMoreComplete();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private SoftKeyBoardListener mKeyBoardListener;

    /**
     * Last slide value from the sheet callback. Between hidden and collapsed it runs from -1 to 0.
     */
    private float slideOffset = 0;

    /**
     * Builds the comment sheet around the flat data list. Close and the comment bar are wired up,
     * item animations are turned off, and load-more is attached to this activity. The behaviour
     * callback keeps the sheet from hiding by itself and dismisses it once dragged far enough
     * down.
     */
    private void showSheetDialog() {
        View view = View.inflate(TikTokCityListActivity.this, R.layout.dialog_bottomsheet, null);
        ImageView dialog_bottomsheet_iv_close = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout rl_comment = view.findViewById(R.id.rl_comment);
        dialog_bottomsheet_iv_close.setOnClickListener(v -> bottomSheetDialog.dismiss());
        // Position -1 means a new top-level comment rather than a reply.
        rl_comment.setOnClickListener(v -> initInputTextMsgDialog(null, false, null, -1));
        bottomSheetAdapter = new CommentDialogMutiAdapter(data);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(TikTokCityListActivity.this));
        closeDefaultAnimator(rv_dialog_lists);
        bottomSheetAdapter.setOnLoadMoreListener(this, rv_dialog_lists);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);
        bottomSheetDialog = new BottomSheetDialog(TikTokCityListActivity.this, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // The behaviour comes from the view's parent, the container that setContentView placed it
        // in, so this must run after setContentView.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        //peekHeight设为屏幕高度
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A sheet that reaches hidden is snapped back to collapsed; closing goes through
                // dismiss instead.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // If the sheet starts settling after being dragged at least 28 percent of the
                    // way from collapsed toward hidden, it is dismissed.
                    if (slideOffset <= -0.28) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                TikTokCityListActivity.this.slideOffset = slideOffset;
            }
        });

        initListener();

    }



    // 输入评论对话框弹出时列表滚动的偏移量
    private int offsetY;

    /**
     * Opens the input dialog for a reply or a new comment. A non-null view scrolls the list by
     * that row's top so the row stays visible above the input, and dismissing scrolls it back by
     * the same amount.
     */
    private void initInputTextMsgDialog(View view, final boolean isReplyOther, final MultiItemEntity data, final int position) {
        // dismissInputDialog sets the field to null, so the null check below always passes. Each
        // call then builds a fresh dialog whose listener captures this call's isReplyOther, data
        // and position.
        dismissInputDialog();
        if (view != null) {
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    addComment(isReplyOther, data, position, msg);
                }

                @Override
                public void dismiss() {
                    // Scrolls back by the stored offsetY, which undoes the scroll made when the
                    // dialog opened.
                    scrollLocation(-offsetY);
                }
            });

        }
        showInputTextMsgDialog();
    }

    /**
     * rv_dialog_lists滚动，控制View实现自动把焦点View滚动到要展示的位置
     */
    public void scrollLocation(int offsetY) {
        // The catch covers the case where the sheet's list has not been built yet.
        try {
            rv_dialog_lists.smoothScrollBy(0, offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if showing, cancels it and drops the reference.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    /**
     * Full display height in pixels, used as the sheet's peek height.
     */
    private int getWindowHeight() {
        Resources res = this.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // Child views carry an Integer tag from the adapter: 1 for first-level rows, 2 for replies
        // and 4 for the view that reloads.
        bottomSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The unboxing cast needs every clickable child to have an Integer tag.
                switch ((Integer) view.getTag()) {
                    case 1:
                        if (view.getId() == R.id.rl_group) {
                            // For first-level rows the parent view is passed, so the scroll offset
                            // uses the whole row's top.
                            initInputTextMsgDialog((View) view.getParent(), false, bottomSheetAdapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {
                            FirstLevelBean firstLevelBean = (FirstLevelBean) bottomSheetAdapter.getData().get(position);
                            // Toggles the like. For example, count 3 with isLike 0 becomes 4 with
                            // isLike 1, and a second tap returns it to 3 and 0.
                            firstLevelBean.setLikeCount(firstLevelBean.getLikeCount() + (firstLevelBean.getIsLike() == 0 ? 1 : -1));
                            firstLevelBean.setIsLike(firstLevelBean.getIsLike() == 0 ? 1 : 0);
                            // getPosition is the bean's index in datas, set by dataSort.
                            // dataSort(0) then rebuilds the flat list from the start.
                            datas.set(firstLevelBean.getPosition(), firstLevelBean);
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            initInputTextMsgDialog(view, true, bottomSheetAdapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {
                            SecondLevelBean secondLevelBean = (SecondLevelBean) bottomSheetAdapter.getData().get(position);
                            secondLevelBean.setLikeCount(secondLevelBean.getLikeCount() + (secondLevelBean.getIsLike() == 0 ? 1 : -1));
                            secondLevelBean.setIsLike(secondLevelBean.getIsLike() == 0 ? 1 : 0);
                            // The reply is written back at its parent's index and its own child
                            // index, both set by dataSort.
                            datas.get(secondLevelBean.getPosition()).getSecondLevelBeans().set(secondLevelBean.getChildPosition(), secondLevelBean);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        initRefresh();
                        break;
                    default:
                        break;
                }
            }
        });

        // initData always assigns mRecyclerViewUtil before this runs, so the scroll listener is
        // attached to each new list.
        if (mRecyclerViewUtil != null)
            mRecyclerViewUtil.initScrollListener(rv_dialog_lists);

        mKeyBoardListener = new SoftKeyBoardListener(TikTokCityListActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Closing the keyboard also closes the input dialog, so the two never stay apart.
                dismissInputDialog();
            }
        });
    }


    private void initRefresh() {
        // The sheet is dismissed and the comments refetched from page 1; initData builds and shows
        // a new sheet when the response arrives.
        bottomSheetDialog.dismiss();
        datas.clear();
        initData();
        // By now initData has cleared data and datas, so this flatten adds only the empty-list
        // placeholder to the old adapter until the response rebuilds the list.
        dataSort(0);
        bottomSheetAdapter.setNewData(data);
    }

    /**
     * 关闭RecyclerView默认的item动画
     */
    public void closeDefaultAnimator(RecyclerView view) {
        // Zero durations and no change animations make notifyDataSetChanged redraw rows in place
        // without a cross-fade. The cast assumes the list's default item animator, which is a
        // SimpleItemAnimator.
        if (view == null) return;
        view.getItemAnimator().setAddDuration(0);
        view.getItemAnimator().setChangeDuration(0);
        view.getItemAnimator().setMoveDuration(0);
        view.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) view.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Reply target state copied from the tapped bean. The async reply callback reads these fields
     * when the response arrives.
     */
    private int positionCount = 0, pos = 0;
    String replyUserName = "未知";
    private String replayId;
    /**
     * Author of the visible video; replies are posted only when it equals the stored user id.
     */
    private String authorId;
    /**
     * Pager position of the last profile opened from a page.
     */
    private int authorPos;
    /**
     * A position of 0 or more posts a reply to the tapped comment, and -1 posts a new top-level
     * comment on commentVideoId. The local list changes only after the server answers with code 1;
     * code 0 shows the server message.
     */
    private void addComment(boolean isReply, MultiItemEntity data, int position, String msg) {
        String userName = SharedPreferenceUtil.getString("user_id");
        Log.e("response", "一级评论==" + commentPos + "----" + msg);
        if (position >= 0) {//二级评论
            replayId="";
            if (data instanceof FirstLevelBean) {
                FirstLevelBean firstLevelBean = (FirstLevelBean) data;
                // positionCount is the tapped bean's flat count plus one, used below as the scroll
                // target.
                positionCount = firstLevelBean.getPositionCount() + 1;
                pos = firstLevelBean.getPosition();
                replyUserName = firstLevelBean.getUserName();
                replayId = firstLevelBean.getId();
            } else if (data instanceof SecondLevelBean) {
                SecondLevelBean secondLevelBean = (SecondLevelBean) data;
                positionCount = secondLevelBean.getPositionCount() + 1;
                pos = secondLevelBean.getPosition();
                replyUserName = secondLevelBean.getUserName();
                // Replying to a reply attaches to its first-level comment, so replayId is always a
                // first-level id.
                replayId = secondLevelBean.getFirstId();
            }
            // When the stored user id differs from authorId, no request is sent and nothing
            // changes.
            if (SharedPreferenceUtil.getString("user_id").equals(authorId)) {
                OkHttpUtils.get().url("http://media-host.example/api/Recordingvideo/comment_reply")
                        .addParams("id", replayId).addParams("content", msg).addParams("user_id", SharedPreferenceUtil.getString("user_id")).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "二级评论" + response);
                        try {
                            SendMsgResp sendMsgResp = new Gson().fromJson(response, SendMsgResp.class);
                            if (sendMsgResp.getCode() == 1) {
                                SecondLevelBean secondLevelBean = new SecondLevelBean();
                                secondLevelBean.setReplyUserName(replyUserName);
                                secondLevelBean.setIsReply(1);
                                secondLevelBean.setContent(msg);
                                // The head image is the stored "userhead" path prefixed with the
                                // media host, empty if none is stored.
                                secondLevelBean.setHeadImg("http://media-host.example" + getSharedPreferences("user", MODE_PRIVATE).getString("userhead", ""));
                                secondLevelBean.setCreateTime(System.currentTimeMillis());
                                secondLevelBean.setIsLike(0);
                                secondLevelBean.setUserName(userName);
                                secondLevelBean.setId("");
                                secondLevelBean.setPosition(positionCount);
                                secondLevelBean.setFirstId(replayId);
                                // pos is the parent's index in datas, so the reply goes into that
                                // parent's list before the flat list is rebuilt.
                                datas.get(pos).getSecondLevelBeans().add(secondLevelBean);
                                dataSort(0);
                                bottomSheetAdapter.notifyDataSetChanged();
                                // The 100 ms delay lets the adapter lay out the rebuilt rows
                                // first. For example, with 8 flat rows and positionCount 5 it
                                // scrolls to row 5 offset by the list height; with positionCount 9
                                // it clamps to row 7 with offset Integer.MIN_VALUE.
                                rv_dialog_lists.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((LinearLayoutManager) rv_dialog_lists.getLayoutManager()).scrollToPositionWithOffset(positionCount >= (TikTokCityListActivity.this.data.size() - 1) ? TikTokCityListActivity.this.data.size() - 1 : positionCount, positionCount >= (TikTokCityListActivity.this.data.size() - 1) ? Integer.MIN_VALUE : rv_dialog_lists.getHeight());
                                    }
                                }, 100);
                            } else if (sendMsgResp.getCode() == 0) {
                                Toast.makeText(TikTokCityListActivity.this, sendMsgResp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } else {
            // A top-level comment goes to commentVideoId, the video of the open panel or selected
            // page.
            OkHttpUtils.get().url("http://media-host.example/api/Recordingvideo/comment").addParams("id", commentVideoId).addParams("content", msg).addParams("user_id", SharedPreferenceUtil.getString("user_id")).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("response", "一级评论==" + commentPos + "----" + response);
                    try {
                        SendMsgResp sendMsgResp = new Gson().fromJson(response, SendMsgResp.class);
                        if (sendMsgResp.getCode() == 1) {
                            FirstLevelBean firstLevelBean = new FirstLevelBean();
                            firstLevelBean.setUserName(userName);
                            // The answer carries no id; an empty one is sent if this comment is replied to.
                            firstLevelBean.setId("");
                            firstLevelBean.setHeadImg("http://media-host.example" + getSharedPreferences("user", MODE_PRIVATE).getString("userhead", ""));
                            firstLevelBean.setCreateTime(System.currentTimeMillis());
                            firstLevelBean.setContent(msg);
                            firstLevelBean.setLikeCount(0);
                            firstLevelBean.setSecondLevelBeans(new ArrayList<SecondLevelBean>());
                            // The new comment is inserted at index 0, and scrollToPosition(0)
                            // below shows it at once.
                            datas.add(0, firstLevelBean);
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                            rv_dialog_lists.scrollToPosition(0);
                            // Bumps the comment count of the page at commentPos and redraws the
                            // pager.
                            mCityListAdapter.changCommentNum(commentPos);
                            mCityListAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Flattens datas into data, each first-level bean followed by its replies. It also stamps each
     * bean's index in datas, each reply's child index, and a running count. Position 0 or less
     * clears and rebuilds everything, while a higher position only appends beans from that index
     * on.
     */
    private void dataSort(int position) {
        // With no comments a single type-4 item is appended as a placeholder, without clearing
        // data first.
        if (datas.isEmpty()) {
            data.add(new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return 4;
                }
            });
            return;
        }
        if (position <= 0) data.clear();
        // The count starts from the rows already in data, so appended pages continue the running
        // total.
        int count = data.size();
        int dataSize = datas.size();
        for (int i = 0; i < dataSize; i++) {
            if (i >= position) {
                FirstLevelBean oneBean = datas.get(i);
                if (oneBean != null) {
                    oneBean.setPosition(i);
                    // Each first-level bean adds 2 and each reply adds 1. For example, with A
                    // having 2 replies and B none, A and its replies get count 4 and B gets 6,
                    // giving data [A, r0, r1, B].
                    count += 2;
                    List<SecondLevelBean> secondLevelBeans = oneBean.getSecondLevelBeans();
                    if (secondLevelBeans != null && !secondLevelBeans.isEmpty()) {
                        int size = secondLevelBeans.size();
                        count += size;
                        oneBean.setPositionCount(count);
                        data.add(oneBean);
                        for (int j = 0; j < size; j++) {
                            SecondLevelBean twoBean = secondLevelBeans.get(j);
                            // childPosition and position let the reply like handler find this
                            // reply again in datas.
                            twoBean.setChildPosition(j);
                            twoBean.setPosition(i);
                            twoBean.setPositionCount(count);
                            data.add(twoBean);
                        }
                    } else {
                        oneBean.setPositionCount(count);
                        data.add(oneBean);
                    }
                }
            }
        }
    }

}
