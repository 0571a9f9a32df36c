/*
 * Plays a vertical, swipeable list of videos handed in through the launching intent, using one
 * shared VideoView that startPlay moves into whichever page is selected, and shows a bottom-sheet
 * comment list for the current video. getDataFormIntent turns the intent list into TiktokBean
 * items in mVideoList, which is the list the pager adapter displays. Each page selection plays
 * that page, may append the next server page, and calls initData to reload comments. initData
 * parses comments into datas, dataSort flattens them into data for CommentDialogMutiAdapter, and
 * showSheetDialog builds a fresh sheet around that adapter; showCommentDialog only shows the sheet
 * built by the latest successful initData. The broadcast receiver registered in initView is
 * unregistered in onDestroy.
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
 * Uses BaseActivity with VideoView as its player type. As a RequestLoadMoreListener it receives
 * onLoadMoreRequested from the comment adapter, which showSheetDialog registers on the comment
 * list each time it builds a sheet.
 */
public class TikTokUserListActivity extends BaseActivity<VideoView> implements BaseQuickAdapter.RequestLoadMoreListener {

    private VerticalViewPager mViewPager;
    private TiktokUserListAdapter mUserListAdapter;
    /**
     * The same list instance is handed to the pager adapter in initViewPager, so every load
     * appends to it or clears it in place and then calls notifyDataSetChanged; assigning a new
     * list here would leave the adapter on the old one.
     */
    private List<TiktokBean> mVideoList = new ArrayList<>();
    private TikTokController mController;

    private static final String KEY_INDEX = "index";

    /**
     * Videos passed in the "list" extra; getDataFormIntent reads them and nothing in this class
     * changes the list afterwards.
     */
    private List<UserVideoList.DataBeanX.ResBean.DataBean> mList;
    /**
     * Overwritten in getDataFormIntent with each item's user id, so after that loop it holds the
     * last item's, and again in addComment with the current video's author just before the reply
     * check.
     */
    private String authorId;

    /**
     * Page that currently holds the shared player. Only startPlay sets it, and only once it finds
     * that page among the attached views; onPageSelected skips a selection equal to it, and
     * addComment reads the author from it.
     */
    private int mCurPos;
    /**
     * Start page used when the first server page loads; read from the "index" extra, defaulting to
     * 0.
     */
    private int index;
    private PreloadManager mPreloadManager;

    /**
     * Passes only the start index. initView builds content only when a "list" extra is present,
     * and getDataFormIntent also reads the "userhead", "nickname" and "liveType" extras, so
     * callers that want videos put those into the intent themselves.
     */
    public static void start(Context context, int index) {
        Intent i = new Intent(context, TikTokUserListActivity.class);
        i.putExtra(KEY_INDEX, index);
        context.startActivity(i);
    }

    @Override
    protected void initView() {
        super.initView();
        // initViewPager runs first so the adapter exists before addData fills it, and
        // initVideoView runs before addData because the posted startPlay attaches mVideoView to a
        // page.
        initViewPager();
        initVideoView();

        // The page listener only uses this once a scroll starts, so creating it after the pager is
        // set up is enough.
        mPreloadManager = PreloadManager.getInstance(this);

        Intent intent = getIntent();
        // index and checkPos come from the same extra: index is the start page for the first
        // server page, checkPos the start page within the intent list.
        index = intent.getIntExtra(KEY_INDEX, 0);
        if (intent.getSerializableExtra("list") != null) {
            mList = (List<UserVideoList.DataBeanX.ResBean.DataBean>) intent.getSerializableExtra("list");
            checkPos = intent.getIntExtra(KEY_INDEX, 0);
            addData(null);
        }
        // Both actions go to mReceiver: a broadcast with one of the known "type" extras pauses
        // playback, and the changefocus action also updates follow state.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.privevel.pharmacy.change");
        filter.addAction("com.privevel.pharmacy.changefocus");
        registerReceiver(mReceiver, filter);

        initFunc();
    }

    private void initFunc() {
        // The back area only finishes the activity.
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        Log.e("onPause", "onPause");
        super.onPause();
        // The shared player is paused, not released, when the activity leaves the foreground, so
        // it keeps its source.
        stopVideo();
    }

    private void initVideoView() {
        // One player serves every page: startPlay detaches it from the previous page's container
        // and adds it to the selected one, so pages never hold a player of their own.
        mVideoView = new VideoView<>(this);
        mVideoView.setLooping(true);

        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());

        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
    }

    public void stopVideo() {
        mVideoView.pause();
    }

    public void playVideo() {
        mVideoView.start();
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.vvp);
        // Keeps up to four pages on each side attached; startPlay and the focus receiver only look
        // among the pager's current child views, so a page outside this window cannot be found.
        mViewPager.setOffscreenPageLimit(4);
        mUserListAdapter = new TiktokUserListAdapter(mVideoList);
        // The adapter calls back through CallShare for share, comment and profile taps on a page.
        mUserListAdapter.setCallShare(new CallShare() {
            @Override
            public void shareToWx(String url, String title, String picUrl, String description) {
                showShareDialog(url, title, picUrl, description);
            }

            @Override
            public void showComment(String id, int pos) {
                Log.e("showComment", id);
                // The id and page index are kept so that a new top-level comment in addComment
                // goes to this video and changCommentNum updates this page.
                commentVideoId = id;
                commentPos = pos;
                // If no initData response has built a sheet yet, showCommentDialog catches the
                // resulting exception and only logs it.
                showCommentDialog();
            }

            @Override
            public void jumpUserInfo(String userId, int livetype, String userHead, String liveUrl, String shopName) {
                // Ignores all its arguments and closes this screen.
                finish();
            }
        });
        mViewPager.setAdapter(mUserListAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Tracks the swipe direction for the preload manager and, on each newly selected page,
        // plays it, loads the next server page when due and reloads comments.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            /**
             * 是否是反向滑动
             */
            private boolean mIsReverseScroll;
            // Page shown when the current drag began, captured in onPageScrollStateChanged.
            private int mCurItem;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled reports the page at the top of the viewport. Dragging back from
                // page 3 reports 2, below mCurItem, so mIsReverseScroll becomes true; a forward
                // drag from 3 keeps reporting 3 and returns here early.
                if (position == mCurItem) return;
                Log.e("onPageScrolled", position + "positionOffset" + positionOffset);
                mIsReverseScroll = !(position >= mCurItem);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A re-selection of the page already holding the player does nothing.
                if (position == mCurPos) return;
                startPlay(position);
                if (position > 1) {
                    // With ten videos per page, positions 9, 19, 29 and so on are each page's last
                    // item: moving from 8 to 9 raises pageNum to 2 and asks for page 2. The
                    // position > lastPos test skips this when swiping back onto such an item, e.g.
                    // from 10 to 9.
                    if (position > lastPos && (position - 9) % 10 == 0) {
                        Log.e("onPageSelected", position + "positionOffset");
                        pageNum++;
                        getTiktokDataFromServer();
                    }
                }
                // Remembered for the next forward test and as the video the share sheet's report
                // button names.
                lastPos = position;
                Log.e("onPageSelected", mVideoList.get(position).videoId + "positionOffset");
                commentVideoId = mVideoList.get(position).videoId;
                // Points comments at the new page's video and reloads them; initData builds a new
                // sheet, so a sheet opened later shows this video's comments.
                initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Recorded when a drag begins, so onPageScrolled compares against the page the
                    // drag started from.
                    mCurItem = mViewPager.getCurrentItem();
                }

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Preloading resumes once the pager is idle and pauses while it is dragged or
                    // settling, each time around mCurPos in the current direction.
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
    }

    /**
     * 开始播放
     *
     * @param position 列表位置
     */
    private void startPlay(int position) {
        // Scans only the attached page views; if none has the requested position, nothing plays
        // and mCurPos keeps its old value.
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            TiktokUserListAdapter.ViewHolder viewHolder = (TiktokUserListAdapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition == position) {
                // The player is released and taken out of its current parent first: a View can
                // have only one parent, so adding it to the new container while still attached
                // would throw.
                mVideoView.release();
                Utils.removeViewFormParent(mVideoView);

                TiktokBean tiktokBean = mVideoList.get(position);
                String playUrl = mPreloadManager.getPlayUrl(tiktokBean.videoDownloadUrl);
                L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
                mVideoView.setUrl(playUrl);

                mController.addControlComponent(viewHolder.mTikTokView, true);

                // Index 0 puts the player first among the container's children, so it is drawn
                // beneath the views already there.
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
                // Set only after the player is attached, so onPageSelected compares against the
                // page really playing.
                mCurPos = position;
                break;
            }
        }
    }

    /**
     * The View argument is not read; the method only runs getDataFormIntent.
     */
    public void addData(View view) {
        getDataFormIntent();
    }

    /**
     * Converts every item of mList into a TiktokBean, appends them to mVideoList and, on the first
     * fill, selects checkPos and starts playback there.
     */
    private void getDataFormIntent() {
        try {
            Log.e("userhead", "" + getIntent().getStringExtra("userhead"));
            for (int i = 0; i < mList.size(); i++) {
                // Reassigned on every pass, so after the loop it holds the last item's user id.
                authorId = mList.get(i).getUser_id() + "";
                TiktokBean tiktokBean = new TiktokBean();
                tiktokBean.authorId = mList.get(i).getUser_id() + "";
                // Author image, name and live type come from the intent and are the same for every
                // video, while ids, counts and URLs come from each item.
                tiktokBean.authorImgUrl = getIntent().getStringExtra("userhead");
                tiktokBean.title = mList.get(i).getName();
                tiktokBean.focusStatus = mList.get(i).getFollow_type() + "";
                tiktokBean.likeCount = mList.get(i).getLike_type();
                tiktokBean.videoId = mList.get(i).getId() + "";
                tiktokBean.coverImgUrl = mList.get(i).getImage();
                tiktokBean.videoPlayUrl = mList.get(i).getPlayurl();
                tiktokBean.videoDownloadUrl = mList.get(i).getPlayurl();
                tiktokBean.likeNum = mList.get(i).getLike_number() + "";
                tiktokBean.commentNum = mList.get(i).getComment_number() + "";
                tiktokBean.authorName = getIntent().getStringExtra("nickname");
                // zbType is "1" only when the liveType extra equals "1"; any other value, or no
                // extra, gives "0".
                tiktokBean.zbType = "1".equals(getIntent().getStringExtra("liveType")) ? "1" : "0";
                tiktokBean.authorMobile = mList.get(i).getUser().getUsername();
                tiktokBean.roomId = mList.get(i).getZb_room_id();

                // An item without shop info throws here and gets an empty shop id and name instead
                // of ending the loop.
                try {
                    tiktokBean.shopId = mList.get(i).getShop_info().getId() + "";
                    tiktokBean.shopName = mList.get(i).getShop_info().getName();
                } catch (Exception e) {
                    tiktokBean.shopId = "";
                    tiktokBean.shopName = "";
                }


                mVideoList.add(tiktokBean);
            }

            // Any other exception, such as an item without a user, jumps to the outer catch: beans
            // built before it stay in mVideoList, but this notify and the start-up below are
            // skipped.
            mUserListAdapter.notifyDataSetChanged();
            // pageNum is still 1 here, because initView calls this before any paging.
            if (pageNum == 1) {
                // A checkPos outside mList throws here and, through the catch, leaves the pager
                // with nothing playing.
                commentVideoId = mList.get(checkPos).getId() + "";

                // Selecting page 0 while the pager is already on page 0 fires no onPageSelected,
                // so comments are loaded here; for any other checkPos the selection handler loads
                // them.
                if (checkPos == 0) initData();

                mViewPager.setCurrentItem(checkPos);
                // Posting defers startPlay until after the queued layout pass, by which time the
                // selected page's view is among the pager's children.
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        startPlay(checkPos);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("onResponse", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, drops pending preloads and clears the video
        // cache, then releases the comment helpers and the keyboard listener's callback.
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

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tiktok_userlist;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    /**
     * Page size, sent as the row parameter of video list requests.
     */
    String pageSize = "10";
    /**
     * Current video list page; onPageSelected raises it before calling getTiktokDataFromServer,
     * which lowers it again if the request fails.
     */
    int pageNum = 1;
    /**
     * Last selected page; read by the paging test in onPageSelected and by the report button.
     */
    int lastPos;


    private RecyclerView rv_dialog_lists;
    private BottomSheetDialog bottomSheetDialog;
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Comments requested per page, sent as row.
     */
    private int commentPagenum=10;
    /**
     * Comment page last requested; initData resets it to 1 and onLoadMoreRequested advances it.
     */
    private int commentCurrPage=1;
    /**
     * Comment total that onLoadMoreRequested compares against; initData replaces the initial value
     * with the server's total.
     */
    private long totalCount = 22;

    /**
     * Flat rows the comment adapter shows: each first-level comment followed by its replies, or a
     * single type-4 row when there are none; dataSort builds it.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    /**
     * First-level comments of the current video in display order, each holding its reply list.
     */
    private List<FirstLevelBean> datas= new ArrayList<>();
    private SoftKeyBoardListener mKeyBoardListener;
    private RecyclerViewUtil mRecyclerViewUtil;
    /**
     * Start page within the intent list.
     */
    private int checkPos;
    /**
     * Latest offset reported by the sheet's onSlide; the settle check in onStateChanged reads it
     * to decide on dismissal.
     */
    private float slideOffset = 0;
    private CommentDialogMutiAdapter bottomSheetAdapter;
    /**
     * Row the list scrolls to after a reply is added, one past the replied-to item's
     * positionCount.
     */
    private int positionCount = 0;
    /**
     * Video whose comments are loaded and commented on; the initial value applies only until the
     * intent list or a page selection sets it.
     */
    private String commentVideoId ="865";
    /**
     * Pager index from the last showComment callback; addComment passes it to changCommentNum.
     */
    private int commentPos = 1;
    /**
     * Name put on a new reply; addComment sets it from the comment being answered.
     */
    String replyUserName = "未知";
    /**
     * Index into datas of the first-level comment a new reply joins.
     */
    int pos = 0;
    /**
     * Appends the requested page of videos for the stored user_id to mVideoList; onPageSelected
     * raises pageNum before calling it.
     */
    public void getTiktokDataFromServer() {

        OkHttpUtils.get().url("http://api.app-server.example/api/Recordingvideo/list")
                .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                .addParams("row", pageSize)
                .addParams("page", pageNum + "").build().execute(new StringCallback() {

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
                    ViedeoListModel userVideoList = new Gson().fromJson(response, ViedeoListModel.class);
                    // Items are walked in order and each becomes a TiktokBean at the end of
                    // mVideoList, so pages already shown keep their positions.
                    for (int i = 0; i < userVideoList.getData().getRes().getData().size(); i++) {

                        Log.e("onResponse", userVideoList.getData().getRes().getData().get(i).getLike_type() + "");


                        TiktokBean tiktokBean = new TiktokBean();
                        tiktokBean.title = userVideoList.getData().getRes().getData().get(i).getName();
                        tiktokBean.focusStatus = userVideoList.getData().getRes().getData().get(i).getFollow_type() + "";
                        // Unlike the intent list, the author here comes from each item's user, and
                        // the avatar goes into dynamicCover rather than authorImgUrl.
                        tiktokBean.authorId = userVideoList.getData().getRes().getData().get(i).getUser().getId() + "";
                        tiktokBean.dynamicCover = userVideoList.getData().getRes().getData().get(i).getUser().getAvatar();
                        tiktokBean.likeCount = userVideoList.getData().getRes().getData().get(i).getLike_type();
                        tiktokBean.videoId = userVideoList.getData().getRes().getData().get(i).getId() + "";
                        tiktokBean.coverImgUrl = userVideoList.getData().getRes().getData().get(i).getImage();
                        tiktokBean.videoPlayUrl = userVideoList.getData().getRes().getData().get(i).getPlayurl();
                        tiktokBean.videoDownloadUrl = userVideoList.getData().getRes().getData().get(i).getPlayurl();
                        tiktokBean.likeNum = userVideoList.getData().getRes().getData().get(i).getLike_number() + "";
                        tiktokBean.commentNum = userVideoList.getData().getRes().getData().get(i).getComment_number() + "";
                        tiktokBean.zbType = userVideoList.getData().getRes().getData().get(i).getZb_type();
                        tiktokBean.authorMobile = userVideoList.getData().getRes().getData().get(i).getUser().getUsername();
                        try {
                            tiktokBean.shopId = userVideoList.getData().getRes().getData().get(i).getShop_info().getId() + "";
                            tiktokBean.shopName = userVideoList.getData().getRes().getData().get(i).getShop_info().getName();
                        } catch (Exception e) {
                            tiktokBean.shopId = "";
                            tiktokBean.shopName = "";
                        }

                        mVideoList.add(tiktokBean);


                    }

                    mUserListAdapter.notifyDataSetChanged();
                    // Runs only when page 1 itself is fetched: it loads the first video's comments
                    // and opens the pager at index, played after layout as in getDataFormIntent.
                    if (pageNum == 1) {
                        commentVideoId = userVideoList.getData().getRes().getData().get(0).getId() + "";
                        initData();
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


    /**
     * Only pos 2 does anything: the pager is emptied and refilled from the focus endpoint using
     * the current pageNum.
     */
    public void refresh(int pos) {
        if (pos == 2) {
            // The adapter holds this list, so it is emptied in place rather than replaced.
            mVideoList.clear();
            mUserListAdapter.notifyDataSetChanged();

            // The beans built from this response carry only the title, cover and play URLs, with
            // no ids, author or counts.
            OkHttpUtils.get().url(HttpUtils.FOCUS_API_URL)
                    .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                    .addParams("row", pageSize)
                    .addParams("page", pageNum + "").build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        ViedeoListModel userVideoList = new Gson().fromJson(response, ViedeoListModel.class);
                        for (int i = 0; i < userVideoList.getData().getRes().getData().size(); i++) {

                            Log.e("onResponse", userVideoList.getData().getRes().getData().get(i).toString() + "");

                            TiktokBean tiktokBean = new TiktokBean();
                            tiktokBean.title = userVideoList.getData().getRes().getData().get(i).getContent();
                            tiktokBean.coverImgUrl = userVideoList.getData().getRes().getData().get(i).getImage();
                            tiktokBean.videoPlayUrl = userVideoList.getData().getRes().getData().get(i).getPlayurl();
                            tiktokBean.videoDownloadUrl = userVideoList.getData().getRes().getData().get(i).getPlayurl();

                            mVideoList.add(tiktokBean);
                        }

                        Log.e("onResponse", mUserListAdapter.toString());

                        mUserListAdapter.notifyDataSetChanged();
                        //首次需要手动调用
                        if (pageNum == 1) {
                            // Because this branch only runs for pos 2, the first page opens on
                            // item 2.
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


    /**
     * Shows a share sheet along the bottom edge: its two share buttons pass share type "1" and "0"
     * to shareVideo, cancel closes it, and report opens ReportActivity.
     */
    private void showShareDialog(String url, String title, String picurl, String desc) {

        Log.e("showShareDialog", url + "--" + title + "--" + picurl + "--" + desc);

        View inflate = View.inflate(this, R.layout.share_dialog, null);
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // Full width and its own height; with bottom gravity this makes a panel along the bottom
        // of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        inflate.findViewById(R.id.iv_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareVideo(url, title, "1", picurl, desc);
            }
        });
        inflate.findViewById(R.id.iv_friendcircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareVideo(url, title, "0", picurl, desc);
            }
        });
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        inflate.findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TikTokUserListActivity.this, ReportActivity.class);
                // The report names the video at lastPos, the last selected page, rather than the
                // page the share tap came from.
                intent.putExtra("videoId", mVideoList.get(lastPos).videoId);
                startActivity(intent);

            }
        });
    }

    /**
     * 分享到微信
     */
    public void shareVideo(String url, String title, String shareType, String picUrl, String desc) {
        // Single-element array, so the anonymous Glide target can store the bitmap through a final
        // local.
        final Bitmap[] bitmap = new Bitmap[1];
        try {
            // The cover is loaded asynchronously and scaled to fit within 200 by 200 pixels;
            // jumpShare runs from onResourceReady once the image is ready.
            Glide.with(this)
                    .load(picUrl)
                    .error(R.drawable.send_img)
                    .override(200, 200)
                    .fitCenter()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {

                            Log.e("shareVideo", "1");
                            bitmap[0] = drawableToBitmap(drawable);

                            jumpShare(shareType, url, title, desc, bitmap);
                        }
                    });
        } catch (Exception e) {
            // This catch only sees exceptions thrown while starting the request; it shares with
            // the bundled send_img drawable instead.
            Log.e("shareVideo", "0");

            bitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.send_img);
            jumpShare(shareType, url, title, desc, bitmap);
        }


    }

    /**
     * Any shareType other than "1", including "0" from the share sheet, takes the second branch.
     */
    private void jumpShare(String shareType, String url, String title, String desc, Bitmap[] bitmap) {
        // last argument: 0 = chat session, 1 = moments timeline
        if (shareType.equals("1")) {
            WxShareUtils.shareWeb(TikTokUserListActivity.this, "YOUR_WX_APP_ID", url, title, desc, bitmap[0], 0);
        } else
            WxShareUtils.shareWeb(TikTokUserListActivity.this, "YOUR_WX_APP_ID", url, title, desc, bitmap[0], 1);
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size; a drawable that reports no
     * intrinsic size gives -1, which createBitmap rejects.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        // Non-opaque images keep ARGB_8888 for their alpha and opaque ones use RGB_565 at half the
        // memory: a 200 by 200 cover takes 160,000 bytes in ARGB_8888 and 80,000 in RGB_565.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds are set before drawing because a drawable's default bounds are empty, which would
        // draw nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    // pauses playback on tab switches and updates the follow state of authors
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each of the seven listed type values pauses playback; any other value, or none,
            // changes nothing.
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
                    stopVideo();
                } else if (intent.getStringExtra("type").equals("focus")) {
                    stopVideo();
                } else if (intent.getStringExtra("type").equals("city")) {
                    stopVideo();
                }

            }

            // Applies a follow change for one author, taken from the authorId and change_focus
            // extras, to the beans and to the pages on screen.
            if (intent.getAction() != null && intent.getAction().equals("com.privevel.pharmacy.changefocus")) {

                Log.e("getAction", intent.getStringExtra("change_focus"));
                try {
                    String change_focus = intent.getStringExtra("change_focus");
                    for (int i = 0; i < mVideoList.size(); i++) {

                        // Every video by that author is updated, since one author can appear on
                        // several pages.
                        if (mVideoList.get(i).authorId.equals(intent.getStringExtra("authorId"))) {

                            mVideoList.get(i).focusStatus = change_focus;

                            // Attached pages of that author get the follow icon set directly,
                            // visible when the new status is "0" and hidden otherwise, so the
                            // change shows without rebuilding the page.
                            for (int c = 0; c < mViewPager.getChildCount(); c++) {
                                View itemView = mViewPager.getChildAt(c);
                                if (((TiktokUserListAdapter.ViewHolder) itemView.getTag()).mPosition == i) {
                                    ImageView ivFocus = itemView.findViewById(R.id.iv_focus);
                                    ivFocus.setVisibility(change_focus.equals("0") ? View.VISIBLE : View.INVISIBLE);
                                }
                            }


                            Log.e("setFocus", change_focus + "");

                        }
                    }
                    mUserListAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }


        }
    };


    /**
     * Called by the comment adapter when its list nears the end; it fetches the next comment page,
     * or marks the end once datas holds totalCount comments.
     */
    @Override
    public void onLoadMoreRequested() {

        Log.e("commentVideoId", commentVideoId);
        // With a total of 23 and 20 loaded, page 3 is requested; at 23 loadMoreEnd(false) stops
        // further requests and leaves the end view visible.
        if (datas.size() >= totalCount) {
            bottomSheetAdapter.loadMoreEnd(false);

        } else {
            commentCurrPage += 1;
            OkHttpUtils.get().url("http://api.app-server.example/api/Recordingvideo/comment_list")
                    .addParams("id", commentVideoId)
                    .addParams("row", commentPagenum + "")
                    .addParams("page", commentCurrPage + "")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {

                    Log.e("initdata", System.currentTimeMillis() + "");
                    try {
                        ReplayModel replayModel = new Gson().fromJson(response, ReplayModel.class);
                        if (replayModel.getCode() == 1) {
                            // Size before appending, so dataSort below flattens only the new
                            // comments onto the end of data.
                            int firstNew = datas.size();
                            for (int i = 0; i < replayModel.getData().getRes().getData().size(); i++) {
                                FirstLevelBean firstLevelBean = new FirstLevelBean();
                                firstLevelBean.setContent(replayModel.getData().getRes().getData().get(i).getContent());
                                firstLevelBean.setCreateTime(replayModel.getData().getRes().getData().get(i).getCreate_time());
                                // Avatar paths without "http" are made absolute by prefixing the
                                // API host.
                                if (replayModel.getData().getRes().getData().get(i).getUser().getAvatar().contains("http"))
                                    firstLevelBean.setHeadImg(replayModel.getData().getRes().getData().get(i).getUser().getAvatar());
                                else
                                    firstLevelBean.setHeadImg("http://api.app-server.example" + replayModel.getData().getRes().getData().get(i).getUser().getAvatar());
                                firstLevelBean.setId(replayModel.getData().getRes().getData().get(i).getId() + "");
                                firstLevelBean.setIsLike(0);
                                firstLevelBean.setLikeCount(0);
                                firstLevelBean.setUserName(replayModel.getData().getRes().getData().get(i).getUser_id() + "");
                                // Stores pageNum + i: with pageNum 1 the first ten comments get 1
                                // to 10, and their replies copy their parent's value.
                                firstLevelBean.setTotalCount(pageNum + i);

                                List<SecondLevelBean> secondList = new ArrayList<>();
                                for (int j = 0; j < replayModel.getData().getRes().getData().get(i).getReply().size(); j++) {
                                    SecondLevelBean secondLevelBean = new SecondLevelBean();
                                    secondLevelBean.setContent(replayModel.getData().getRes().getData().get(i).getReply().get(j).getContent());
                                    secondLevelBean.setCreateTime(replayModel.getData().getRes().getData().get(i).getReply().get(j).getCreate_time());
                                    secondLevelBean.setHeadImg(replayModel.getData().getRes().getData().get(i).getReply().get(j).getAvatar());
                                    secondLevelBean.setId(replayModel.getData().getRes().getData().get(i).getReply().get(j).getId() + "");
                                    secondLevelBean.setFirstId(replayModel.getData().getRes().getData().get(i).getId() + "");
                                    secondLevelBean.setIsLike(0);
                                    secondLevelBean.setLikeCount(0);
                                    // A reply's userName is its parent comment's user id, while
                                    // replyUserName below is the reply's own user id.
                                    secondLevelBean.setUserName(replayModel.getData().getRes().getData().get(i).getUser_id() + "");
                                    // The reply flag is 1 for replies at indexes 0, 5, 10 and so
                                    // on and 0 for the rest.
                                    secondLevelBean.setIsReply(j % 5 == 0 ? 1 : 0);
                                    secondLevelBean.setReplyUserName(replayModel.getData().getRes().getData().get(i).getReply().get(j).getUser_id() + "");
                                    secondLevelBean.setTotalCount(firstLevelBean.getTotalCount());
                                    secondList.add(secondLevelBean);
                                    // The same list is set on each pass, so after the loop it
                                    // holds all replies; a comment with no replies never reaches
                                    // this call.
                                    firstLevelBean.setSecondLevelBeans(secondList);
                                }
                                datas.add(firstLevelBean);
                            }


                            dataSort(firstNew);
                            bottomSheetAdapter.notifyDataSetChanged();
                            // Tells the adapter this page is done so it can ask for the next one
                            // when the end is reached again.
                            bottomSheetAdapter.loadMoreComplete();
                        }
                    } catch (Exception e) {

                    }
                }
            });


        }

    }

    /**
     * show dialog
     */
    public void showCommentDialog() {
        try {

            bottomSheetAdapter.notifyDataSetChanged();
            // Resets the offset left by an earlier drag, so a stale value cannot trigger the
            // dismissal check in onStateChanged.
            slideOffset = 0;
            bottomSheetDialog.show();
        } catch (Exception e) {
            Log.e("showComment", e.getMessage());
        }

    }

    /**
     * Reloads the first comment page of commentVideoId, then flattens it and builds a new sheet
     * around it.
     */
    private void initData() {

        Log.e("showComment", commentVideoId);
        // Both lists are emptied before the request, so rows of the previous video are gone even
        // if the request fails.
        commentCurrPage=1;
        datas.clear();
        data.clear();
        mRecyclerViewUtil = new RecyclerViewUtil();
        OkHttpUtils.get().url("http://api.app-server.example/api/Recordingvideo/comment_list")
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
                    ReplayModel replayModel = new Gson().fromJson(response, ReplayModel.class);
                    if (replayModel.getCode() == 1) {
                        for (int i = 0; i < replayModel.getData().getRes().getData().size(); i++) {
                            FirstLevelBean firstLevelBean = new FirstLevelBean();
                            firstLevelBean.setContent(replayModel.getData().getRes().getData().get(i).getContent());
                            firstLevelBean.setCreateTime(replayModel.getData().getRes().getData().get(i).getCreate_time());

                            if (replayModel.getData().getRes().getData().get(i).getUser().getAvatar().contains("http"))
                                firstLevelBean.setHeadImg(replayModel.getData().getRes().getData().get(i).getUser().getAvatar());
                            else
                                firstLevelBean.setHeadImg("http://api.app-server.example" + replayModel.getData().getRes().getData().get(i).getUser().getAvatar());
                            firstLevelBean.setId(replayModel.getData().getRes().getData().get(i).getId()+"");
                            firstLevelBean.setIsLike(0);
                            firstLevelBean.setLikeCount(0);
                            firstLevelBean.setUserName(replayModel.getData().getRes().getData().get(i).getUser_id() + "");
                            firstLevelBean.setTotalCount(pageNum + i);

                            List<SecondLevelBean> secondList = new ArrayList<>();
                            for (int j = 0; j < replayModel.getData().getRes().getData().get(i).getReply().size(); j++) {
                                SecondLevelBean secondLevelBean = new SecondLevelBean();
                                secondLevelBean.setContent(replayModel.getData().getRes().getData().get(i).getReply().get(j).getContent());
                                secondLevelBean.setCreateTime(replayModel.getData().getRes().getData().get(i).getReply().get(j).getCreate_time());
                                secondLevelBean.setHeadImg(replayModel.getData().getRes().getData().get(i).getReply().get(j).getAvatar());
                                secondLevelBean.setId(replayModel.getData().getRes().getData().get(i).getReply().get(j).getId()+"");
                                secondLevelBean.setFirstId(replayModel.getData().getRes().getData().get(i).getId()+"");
                                secondLevelBean.setIsLike(0);
                                secondLevelBean.setLikeCount(0);
                                secondLevelBean.setUserName(replayModel.getData().getRes().getData().get(i).getUser_id() + "");
                                secondLevelBean.setIsReply(j % 5 == 0 ? 1 : 0);
                                secondLevelBean.setReplyUserName(replayModel.getData().getRes().getData().get(i).getReply().get(j).getUser_id() + "");
                                secondLevelBean.setTotalCount(firstLevelBean.getTotalCount());
                                secondList.add(secondLevelBean);
                                firstLevelBean.setSecondLevelBeans(secondList);
                            }
                            datas.add(firstLevelBean);
                        }
                        // Replaces the total used by onLoadMoreRequested with the server's count
                        // for this video.
                        totalCount = replayModel.getData().getRes().getTotal();
                        dataSort(0);
                        // Builds a new dialog and adapter over data without showing it;
                        // showCommentDialog shows it later.
                        showSheetDialog();
                    }
                } catch (Exception e) {
                    Log.e("initdata", e.getMessage());
                }
            }
        });


    }

    /**
     * 排序
     *
     * @param position 开始排序的位置
     */
    private void dataSort(int position) {
        // No comments: one type-4 row is appended, which the click handler treats as a reload
        // request.
        if (datas.isEmpty()) {
            data.add(new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return 4;
                }
            });
            return;
        }
        int count = 0;
        // A position of 0 or less rebuilds data from scratch; a positive one appends rows for
        // datas from that index on and continues counting from the current row count.
        if (position <= 0) {
            data.clear();
            count = 0;
        } else {
            count = data.size();
        }
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (i < position) {
                continue;
            }
            FirstLevelBean item = datas.get(i);
            if (item == null) {
                continue;
            }
            // Each first-level comment records its index in datas, which the like handler uses to
            // write it back.
            item.setPosition(i);
            //一级条目上面+下面
            count += 2;
            List<SecondLevelBean> child = item.getSecondLevelBeans();
            if (child == null || child.isEmpty()) {
                item.setPositionCount(count);
                data.add(item);
                continue;
            }
            int count_child = child.size();
            count += count_child;
            // The running count adds 2 for each first-level comment plus its replies: a comment
            // with no replies followed by one with three give 2 and then 2 + 2 + 3 = 7, and the
            // second comment and its three replies all record 7.
            item.setPositionCount(count);
            data.add(item);
            for (int j = 0; j < count_child; j++) {
                SecondLevelBean child_item = child.get(j);
                // Replies record their own index and their parent's, so a like can be written back
                // to datas without a search.
                child_item.setChildPosition(j);
                child_item.setPosition(i);
                child_item.setPositionCount(count);
                data.add(child_item);
            }
        }
    }

    /**
     * Builds a new sheet on each call, with its layout, an adapter over data, the load-more hook
     * and the dialog, replacing the fields the rest of the comment code uses; the previous sheet
     * is not dismissed here.
     */
    private void showSheetDialog() {

        View view = View.inflate(this, R.layout.dialog_bottomsheet, null);
        //关闭sheet
        ImageView iv_close = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout rl_comment = view.findViewById(R.id.rl_comment);

        iv_close.setOnClickListener(v -> bottomSheetDialog.dismiss());
        // A tap on the comment bar opens input with position -1, which addComment treats as a new
        // top-level comment.
        rl_comment.setOnClickListener(v -> initInputTextMsgDialog(null, false,null,  -1));
        //数据
        bottomSheetAdapter = new CommentDialogMutiAdapter( data);
        rv_dialog_lists.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_dialog_lists.setLayoutManager(layoutManager);
        closeDefaultAnimator(rv_dialog_lists);
        //监听事件
        bottomSheetAdapter.setOnLoadMoreListener(this, rv_dialog_lists);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        //让dialog一直显示 在顶部
        View parent = (View) view.getParent();
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from(parent);
        // Peek height equals the screen height, so the collapsed state already shows the full
        // sheet.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A sheet dragged fully hidden is put back to collapsed rather than left hidden;
                // dismissal goes through the settle check below.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // onSlide offsets run from 0 when collapsed to -1 when hidden, so settling
                    // after a drag past -0.28, a bit over a quarter of the way down, dismisses,
                    // while a drag to -0.2 springs back.
                    if (slideOffset <= -0.28) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                TikTokUserListActivity.this.slideOffset = slideOffset;
            }
        });

        initListener();
    }

    /**
     * Opens the text input for a new comment or a reply and remembers how far the list was
     * scrolled for the tapped row.
     */
    private void initInputTextMsgDialog(View view, boolean isReply, MultiItemEntity data, int position) {
        dismissInputDialog();
        if (view != null) {
            // The list scrolls up by the tapped row's top and scrolls back by the same amount when
            // the dialog closes; with a null view offsetY keeps its previous value.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        // dismissInputDialog has just set the field to null, so this check always passes and each
        // call builds a fresh dialog whose listener captures this call's isReply, data and
        // position.
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    addComment(isReply, data, position, msg);
                }

                @Override
                public void dismiss() {
                    scrollLocation(-offsetY);
                }
            });
        }
        showInputTextMsgDialog();
    }

    private int offsetY;

    /**
     * Screen height in pixels, from the display metrics.
     */
    private int getWindowHeight() {
        Resources res = this.getResources();
        DisplayMetrics d = res.getDisplayMetrics();
        return d.heightPixels;
    }

    private void initListener() {

        bottomSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each clickable child carries its row type as an Integer tag.
                int type = (int) view.getTag();
                // tag: 1 = first-level item, 2 = second-level item, 4 = reload
                switch (type) {
                    case 1:
                        if (view.getId() == R.id.rl_group) {//回复
                            // The row's parent view is passed so its top gives the scroll offset.
                            initInputTextMsgDialog((View) view.getParent(), false, bottomSheetAdapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {//点赞?取消
                            FirstLevelBean item = (FirstLevelBean) bottomSheetAdapter.getData().get(position);
                            // Toggles the like: a count of 3 with isLike 0 becomes 4 with isLike
                            // 1, and a second tap gives 3 and 0.
                            item.setLikeCount(item.getLikeCount() + (item.getIsLike() == 0 ? 1 : -1));
                            item.setIsLike(item.getIsLike() == 0 ? 1 : 0);
                            // Written back at its own index, then data is rebuilt so the row shows
                            // the change.
                            datas.set(item.getPosition(), item);
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {//回复
                            initInputTextMsgDialog(view, true, bottomSheetAdapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like){//点赞?取消
                            SecondLevelBean item = (SecondLevelBean) bottomSheetAdapter.getData().get(position);
                            item.setLikeCount(item.getLikeCount() + (item.getIsLike() == 0 ? 1 : -1));
                            item.setIsLike(item.getIsLike() == 0 ? 1 : 0);
                            // A reply's like only changes its own fields, so row positions stay
                            // the same and no rebuild is needed; it is written back through its
                            // parent and child indexes.
                            datas.get(item.getPosition()).getSecondLevelBeans().set(item.getChildPosition(), item);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        initRefresh();
                        break;
                }
            }
        });
        // initData creates mRecyclerViewUtil before any sheet is built, so it exists whenever this
        // runs.
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.initScrollListener(rv_dialog_lists);
        }
        //软件盘隐藏监听
        mKeyBoardListener = new SoftKeyBoardListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard also closes the input dialog.
                dismissInputDialog();
            }
        });
    }

    /**
     * Runs synchronously: initData clears both lists and sends its request, then dataSort(0) sees
     * the empty datas and adds the single type-4 row, which setNewData shows until a response
     * arrives.
     */
    private void initRefresh() {
        datas.clear();
        initData();
        dataSort(0);
        bottomSheetAdapter.setNewData(data);
    }

    /**
     * Sets every item animation duration to zero and turns off change animations, so rows update
     * in place without animating.
     */
    public void closeDefaultAnimator(RecyclerView rv_comment) {
        if (rv_comment == null) {
            return;
        }
        rv_comment.getItemAnimator().setAddDuration(0);
        rv_comment.getItemAnimator().setChangeDuration(0);
        rv_comment.getItemAnimator().setMoveDuration(0);
        rv_comment.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) rv_comment.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference, so the next input
     * opens a new dialog.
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
     * Before the first sheet is built the list is null; the resulting exception is caught and
     * printed.
     */
    public void scrollLocation(int y) {
        try {
            rv_dialog_lists.smoothScrollBy(0, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Sends a reply or a new top-level comment and, when the server accepts it, shows it in the
     * sheet without reloading.
     */
    private void addComment(final boolean isReply, final MultiItemEntity msgData, int position, String msg) {
        // The stored user_id serves as the new comment's user name, the same way loaded comments
        // use user ids as names.
        final String userName = SharedPreferenceUtil.getString("user_id");
        // A position of 0 or more means a reply to the tapped comment row; -1 from the comment bar
        // means a new top-level comment.
        if (position >= 0) {
            String parentId = "";
            if (msgData instanceof FirstLevelBean) {
                FirstLevelBean item = (FirstLevelBean) msgData;
                positionCount = item.getPositionCount() + 1;
                pos= item.getPosition();
                replyUserName=item.getUserName();
                parentId = item.getId();

            } else if (msgData instanceof SecondLevelBean) {
                SecondLevelBean item = (SecondLevelBean) msgData;
                positionCount = item.getPositionCount() + 1;
                pos= item.getPosition();
                replyUserName=item.getUserName();
                // A reply to a reply uses the first-level comment's id, so every reply is sent
                // under and shown beneath its top-level comment.
                parentId = item.getFirstId();
            }
            // Only the video's author replies; the author is the current video's, as the feed takes it.
            authorId = mVideoList.get(mCurPos).authorId;
            if (!authorId.equals(SharedPreferenceUtil.getString("user_id")))
                return;

            OkHttpUtils.get().url("http://api.app-server.example/api/Recordingvideo/comment_reply")
                    .addParams("id", parentId)
                    .addParams("content", msg)
                    .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("response", "二级评论"+response);

                    try {
                        SendMsgResp sendMsgResp = new Gson().fromJson(response, SendMsgResp.class);
                        // Code 1 means the reply was stored; it is added to the parent's list at
                        // once instead of reloading comments.
                        if (sendMsgResp.getCode() == 1) {
                            SecondLevelBean item = new SecondLevelBean();
                            item.setReplyUserName(replyUserName);
                            item.setIsReply(isReply ? 1 : 0);
                            item.setContent(msg);
                            item.setHeadImg("http://api.app-server.example" + getSharedPreferences("user", MODE_PRIVATE).getString("userhead", ""));
                            item.setCreateTime(System.currentTimeMillis());
                            item.setIsLike(0);
                            item.setUserName(userName);
                            item.setId("");
                            // dataSort(0) below sets each reply's position to its parent's index,
                            // so this value is overwritten straight away.
                            item.setPosition(positionCount);
                            datas.get(pos).getSecondLevelBeans().add(item);
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                            // The scroll waits 100 ms for the list to lay out the rebuilt rows.
                            // When positionCount reaches the last row it scrolls there with
                            // Integer.MIN_VALUE, LinearLayoutManager's invalid-offset value, so no
                            // offset applies; with 12 rows and positionCount 11 it scrolls to row
                            // 11.
                            rv_dialog_lists.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((LinearLayoutManager) rv_dialog_lists.getLayoutManager()).scrollToPositionWithOffset(positionCount >= data.size() - 1 ? data.size() - 1 : positionCount, positionCount >= (data.size() - 1) ? Integer.MIN_VALUE : rv_dialog_lists.getHeight());
                                }
                            }, 100);
                        } else if (sendMsgResp.getCode() == 0) {
                            // Code 0 shows the server's message; other codes are ignored.
                            Toast.makeText(TikTokUserListActivity.this, sendMsgResp.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                }
            });

        } else {
            // New top-level comments go to commentVideoId, the video of the last comment tap or
            // page selection.
            OkHttpUtils.get().url("http://api.app-server.example/api/Recordingvideo/comment")
                    .addParams("id", commentVideoId)
                    .addParams("content", msg)
                    .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("response", "一级评论"+response);

                    try {
                        SendMsgResp sendMsgResp = new Gson().fromJson(response, SendMsgResp.class);
                        if (sendMsgResp.getCode() == 1) {
                            FirstLevelBean item = new FirstLevelBean();
                            item.setUserName(userName);
                            // The answer carries no id; an empty one is sent if this comment is replied to.
                            item.setId("");
                            item.setHeadImg("http://api.app-server.example" + getSharedPreferences("user", MODE_PRIVATE).getString("userhead", ""));
                            item.setCreateTime(System.currentTimeMillis());
                            item.setContent(msg);
                            item.setLikeCount(0);
                            item.setSecondLevelBeans(new ArrayList<>());
                            // New comments go first in datas, matching the scroll to position 0
                            // below.
                            datas.add(0, item);
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                            rv_dialog_lists.scrollToPosition(0);

                            // Updates the comment count of the page recorded by showComment, then
                            // refreshes the pager.
                            mUserListAdapter.changCommentNum(commentPos);
                            mUserListAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {

                    }
                }
            });

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks the pager adapter raises from a page; initViewPager implements all three, and its
     * jumpUserInfo ignores every argument.
     */
    interface CallShare {

        void jumpUserInfo(String type, int status, String authorId, String coverImg, String imgUrlTitleOnly);

        void shareToWx(String url, String title, String picUrl, String desc);

        void showComment(String id, int pos);
    }
}
