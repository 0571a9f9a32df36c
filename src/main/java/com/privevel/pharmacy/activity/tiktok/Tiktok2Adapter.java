/*
 * Builds the pages of a swipeable vertical video feed on a ViewPager, one page per TiktokBean,
 * showing cover, title, author, counts, an optional shop link and a live badge, and wiring taps
 * for like, follow, share, comments, author profile and joining a live room. Page views are
 * recycled: destroyItem detaches a view and pools it, and instantiateItem reuses the first pooled
 * view and its tagged ViewHolder before inflating a new one. Each bound page also queues a preload
 * of its video URL with PreloadManager, which destroyItem removes again. Likes and follows change
 * the bean in place and then call the server, while share, comment and profile taps go to the
 * CallShare given to setCallShare.
 */
package com.privevel.pharmacy.activity.tiktok;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.privevel.pharmacy.R;
import com.privevel.pharmacy.activity.comment.SizeUtils;
import com.privevel.pharmacy.activity.shop.MarketActivity;
import com.privevel.pharmacy.model.FocusStatus;
import com.privevel.pharmacy.utils.HttpUtils;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.tencent.liteav.demo.liveroom.ui.LiveRoomActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 抖音视频列表适配器
 */
public class Tiktok2Adapter extends PagerAdapter {

    /**
     * Held by reference, not copied, so callers and this adapter see the same beans; like, follow
     * and comment changes are written into them, and a page bound later shows the new state.
     */
    private List<TiktokBean> mVideoBeans;
    /**
     * Detached page views waiting for reuse; each carries its ViewHolder as its tag.
     */
    private List<View> mViewPool = new ArrayList<>();
    /**
     * The page view last reported as primary by the pager; it stays null until setPrimaryItem has
     * run once.
     */
    private View mCurrentView;
    private TikTok2Activity.CallShare mCallShare;
    private String videoId;

    public Tiktok2Adapter(List<TiktokBean> beans) {
        mVideoBeans = beans;
    }


    public void setCallShare(TikTok2Activity.CallShare callShare) {
        mCallShare = callShare;
    }


    public String getVideoId() {
        return videoId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Context context = container.getContext();
        View itemView = null;
        // The oldest pooled view is taken first.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        final ViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_tik_tok, container, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            // A pooled view was tagged by the ViewHolder constructor, so its holder is reused
            // without new findViewById lookups.
            viewHolder = (ViewHolder) itemView.getTag();
        }
        // Every widget below is set for both branches, because a recycled view still shows the
        // previous bean's state.
        final TiktokBean tiktokBean = mVideoBeans.get(position);
        PreloadManager.getInstance(context).addPreloadTask(tiktokBean.videoDownloadUrl, position);
        Glide.with(context).load(tiktokBean.coverImgUrl)
                .placeholder(android.R.color.white).into(viewHolder.mThumb);
        viewHolder.tvLike.setText(tiktokBean.likeNum);
        viewHolder.tvComment.setText(tiktokBean.commentNum);
        viewHolder.mTitle.setText(tiktokBean.title);
        viewHolder.tvNickname.setText("@" + tiktokBean.authorName);
        // An empty shop name hides the shop link; otherwise the link shows a market icon on its
        // left and opens MarketActivity with the bean's shopId.
        if (tiktokBean.shopName.equals("")) {
            viewHolder.tvShopname.setVisibility(View.GONE);
        } else {
            viewHolder.tvShopname.setVisibility(View.VISIBLE);
            viewHolder.tvShopname.setText(tiktokBean.shopName);
            Drawable drawableLeft = context.getDrawable(R.drawable.market);
            // setCompoundDrawables draws with the drawable's own bounds, so a 20dp square is set
            // here first; without bounds the icon would not appear.
            drawableLeft.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));
            viewHolder.tvShopname.setCompoundDrawables(drawableLeft, null, null, null);
            viewHolder.tvShopname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MarketActivity.class);
                    intent.putExtra("shopId",tiktokBean.shopId);
                    context.startActivity(intent);
                }
            });
        }
        // The avatar path is appended to a fixed media host and cropped to a circle; loading and
        // failure both show the same fallback drawable.
        Glide.with(context).load("http://media.clinic.example"+tiktokBean.authorImgUrl)
                .placeholder(R.drawable.changpian)
                .error(R.drawable.changpian)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(viewHolder.ivHead);
        // A likeCount of 1 selects the axc icon and any other value the bed icon; the same choice
        // is also set as the view's background below.
        if (tiktokBean.likeCount == 1) {
            Glide.with(context).load(R.drawable.axc).placeholder(R.drawable.axc).into(viewHolder.ivLike);
        } else {
            Glide.with(context).load(R.drawable.bed).placeholder(R.drawable.bed).into(viewHolder.ivLike);
        }
        viewHolder.ivLike.setAlpha(1.0f);//设置透明度
        viewHolder.ivLike.setBackground(tiktokBean.likeCount == 1 ?context.getDrawable(R.drawable.axc):context.getDrawable(R.drawable.bed));
        // Only a focusStatus of "0" shows the follow button; any other value makes it INVISIBLE,
        // which keeps its space in the layout.
        if (tiktokBean.focusStatus.equals("0")) {//是否关注博主
            viewHolder.ivFocus.setVisibility(View.VISIBLE);
            viewHolder.ivFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On tap the follow button hides at once and a second image plays a 500 ms
                    // rotation, then leaves the layout when the animation ends.
                    viewHolder.ivFocus.setVisibility(View.INVISIBLE);
                    viewHolder.ivFocueRoate.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.roatate_anim);//旋转动画
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            viewHolder.ivFocueRoate.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    anim.setDuration(500);
                    viewHolder.ivFocueRoate.startAnimation(anim);


                    // type is "1" when the bean's focusStatus is still "0" at tap time and "2"
                    // otherwise, which can happen if changFoucsStatus changed the bean after this
                    // page was bound.
                    OkHttpUtils.get().url(HttpUtils.USER_FOCUS_URL).
                            addParams("to_user_id", tiktokBean.authorId).
                            addParams("type", tiktokBean.focusStatus.equals("0") ? "1" : "2").
                            addParams("user_id", SharedPreferenceUtil.getString("user_id")).
                            build().execute(new StringCallback() {
                        // On error nothing is undone, so the follow button stays hidden on this
                        // page.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("focusStatus", response);
                            try {
                                FocusStatus focusStatus = new Gson().fromJson(response, FocusStatus.class);
                                // On code 1 the item keeps the follow, so a rebound page hides the
                                // button, and a broadcast is sent so that other screens can refresh
                                // their follow state. Parse errors are swallowed.
                                if (focusStatus.getCode() == 1) {
                                    tiktokBean.focusStatus = "1";
                                    Intent intent = new Intent();
                                    intent.setAction("com.privevel.pharmacy.updatefocus");
                                    context.sendBroadcast(intent);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            });
        } else {
            viewHolder.ivFocus.setVisibility(View.INVISIBLE);
        }
        // Tapping toggles the like on the bean and the screen before the request is sent. For
        // example likeNum "5" with likeCount 1 becomes likeCount 2 and "4", and a second tap gives
        // 1 and "5"; unliking never goes below 0, and likeNum must hold a decimal integer or
        // Integer.parseInt throws.
        viewHolder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tiktokBean.likeCount == 1) {
                    Glide.with(context).load(R.drawable.bed).placeholder(R.drawable.bed).into(viewHolder.ivLike);
                    tiktokBean.likeCount = 2;
                    viewHolder.tvLike.setText(String.valueOf(Math.max(Integer.parseInt(tiktokBean.likeNum) - 1, 0)));
                    tiktokBean.likeNum = String.valueOf(Math.max(Integer.parseInt(tiktokBean.likeNum) - 1, 0));
                    viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.bed));
                } else {
                    Glide.with(context).load(R.drawable.axc).placeholder(R.drawable.axc).into(viewHolder.ivLike);
                    tiktokBean.likeCount = 1;
                    viewHolder.tvLike.setText(String.valueOf(Integer.parseInt(tiktokBean.likeNum) + 1));
                    tiktokBean.likeNum = String.valueOf(Integer.parseInt(tiktokBean.likeNum) + 1);
                    viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.axc));
                }

                // The new likeCount is sent as type, 1 after liking and 2 after unliking; the
                // reply is only logged and the local state stays as set even if the call fails.
                OkHttpUtils.get().url(HttpUtils.VIDEO_LIKE_URL).
                        addParams("id", tiktokBean.videoId).
                        addParams("type", "" + tiktokBean.likeCount).
                        addParams("user_id", SharedPreferenceUtil.getString("user_id")).
                        build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("dz", response);
                    }
                });
            }
        });
        // Share, comment and author-profile taps call mCallShare, so setCallShare must have been
        // called before any of these taps or a NullPointerException is thrown.
        viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title fills two of the four arguments.
                mCallShare.shareToWx(tiktokBean.videoPlayUrl, tiktokBean.title, tiktokBean.coverImgUrl, tiktokBean.title);
            }
        });
        viewHolder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallShare.showComment(tiktokBean.videoId, position);
            }
        });


        // A zbType of "1" shows the live label, jump link and animated wave and starts a looping
        // pulse on the avatar. Any other value hides them and clears the avatar animation, which a
        // recycled view may still be running from a live page.
        if (tiktokBean.zbType.equals("1")) {//如果是直播显示
            viewHolder.tvLive.setVisibility(View.VISIBLE);
            viewHolder.tvjumpLive.setVisibility(View.VISIBLE);
            viewHolder.viewWave.setVisibility(View.VISIBLE);
            startAnimLive(context, viewHolder.ivHead);
            viewHolder.viewWave.setBackgroundResource(R.drawable.live_wave);
            // The cast holds only while live_wave is an animation-list drawable.
            AnimationDrawable live_bg = (AnimationDrawable) viewHolder.viewWave.getBackground();
            live_bg.start();
            viewHolder.tvjumpLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // roomId is passed as the live id and clinicid as the live number.
                    getLiveId(tiktokBean.roomId, tiktokBean.clinicid,context,tiktokBean.authorMobile);//获取对应的livid
                }
            });
        } else {
            viewHolder.tvLive.setVisibility(View.GONE);
            viewHolder.tvjumpLive.setVisibility(View.GONE);
            viewHolder.ivHead.clearAnimation();
            viewHolder.viewWave.setVisibility(View.GONE);
        }
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallShare.jumpUserInfo(tiktokBean.authorId,position,tiktokBean.zbType,tiktokBean.roomId,tiktokBean.clinicid);
            }
        });
        viewHolder.mPosition = position;
        // The pager needs the view added to the container and returned as the page key;
        // isViewFromObject matches it by identity.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Any exception thrown while preparing the live room is logged and not passed to the caller.
     */
    public void getLiveId(String id, String livenum, Context context, String authorMobile) {
        Log.e("getLiveId", "获取主播id" + id);
        try {
            regAndLogin(context,id,livenum,authorMobile);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * The viewer's id, a display name, the live id and the live number are written to the
     * "com.tencent.demo" preferences, then LiveRoomActivity starts with the live id and the
     * author's mobile as extras. apply updates the in-memory preferences at once, so code in the
     * same process that reads them after this call sees the new values.
     */
    private void regAndLogin(Context context, String livid, String livenum, String authorMobile) {
        String myid=SharedPreferenceUtil.getString("user_id");
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("liveid", livid);
        intent.putExtra("mobile",authorMobile);

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.tencent.demo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userID", myid);
        // User id "1393" gets a fixed display name; any other id gets "usern" followed by the id,
        // for example 42 gives "usern42".
        if (myid.equals("1393")) {
            editor.putString("userName", "名医助理");
        } else {
            editor.putString("userName", "usern" + myid);
        }
        editor.putString("liveid", livid);
        editor.putString("livenum", livenum);
        editor.apply();
        context.startActivity(intent);

    }

    /**
     * Two scale animations are chained through their end listeners: the end of the first starts
     * the second and the end of the second starts the first, so the avatar pulses until
     * clearAnimation is called on it.
     */
    private void startAnimLive(Context context, ImageView ivHead) {
        final Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale1);
        final Animation scaleAnim2 = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale_second1);
        ivHead.startAnimation(scaleAnim);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivHead.startAnimation(scaleAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivHead.startAnimation(scaleAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Stored so that changCommentNum can reach the text views of the page on screen.
        mCurrentView = (View) object;
    }


    /**
     * Adds one to the stored comment count of the bean at the given index, for example "7" becomes
     * "8". The text is written into tv_chat of the current page view rather than the page at that
     * index, so setPrimaryItem must have run first, and the stored count must parse as an integer.
     */
    public void changCommentNum(int commentId) {
        mVideoBeans.get(commentId).commentNum = String.valueOf(Integer.parseInt(mVideoBeans.get(commentId).commentNum) + 1);
        TextView tvChat = mCurrentView.findViewById(R.id.tv_chat);
        tvChat.setText(mVideoBeans.get(commentId).commentNum);
    }


    /**
     * The status is stored as text, for example 1 becomes "1"; a page already on screen keeps its
     * button until it is bound again.
     */
    public void changFoucsStatus(int mPosition, int status) {
        mVideoBeans.get(mPosition).focusStatus = "" + status;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The detached view is pooled for reuse and its video's preload task is removed.
        View view = (View) object;
        container.removeView(view);
        TiktokBean tiktokBean = mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext()).removePreloadTask(tiktokBean.videoDownloadUrl);
        mViewPool.add(view);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Caches the page's child views. The constructor stores the holder as the item view's tag, and
     * instantiateItem reads that tag back when it reuses a pooled view.
     */
    public static class ViewHolder {
        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;
        public TextView mTitle;
        public ImageView mThumb;
        public TextView tvNickname;
        public ImageView ivHead;
        public ImageView ivLike;
        public ImageView ivFocus;
        public ImageView ivFocueRoate;
        public ImageView ivShare;
        public ImageView ivChat;
        public ImageView ivLive;
        public int mPosition;
        public TextView tvLike;
        public TextView tvComment;
        public TextView tvShopname;
        public TextView tvLive;
        public TextView tvjumpLive;
        public ImageView viewWave;


        ViewHolder(View itemView) {
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
            // Title, nickname and thumbnail are looked up inside the TikTokView child, not in the
            // whole item view.
            mTitle = mTikTokView.findViewById(R.id.tv_title);
            tvNickname = mTikTokView.findViewById(R.id.tv_nickname);
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            ivLive = itemView.findViewById(R.id.iv_live);
            mPlayerContainer = itemView.findViewById(R.id.container);
            ivLike = itemView.findViewById(R.id.iv_dianzan);
            ivHead = itemView.findViewById(R.id.iv_head);
            ivFocus = itemView.findViewById(R.id.iv_focus);
            ivFocueRoate = itemView.findViewById(R.id.iv_focus_roate);
            ivShare = itemView.findViewById(R.id.iv_share);
            ivChat = itemView.findViewById(R.id.iv_chat);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvComment = itemView.findViewById(R.id.tv_chat);
            tvLive = itemView.findViewById(R.id.tv_live);
            tvjumpLive = itemView.findViewById(R.id.tv_jumplive);
            viewWave = itemView.findViewById(R.id.animate_wave);
            tvShopname = itemView.findViewById(R.id.tv_shopname);
            itemView.setTag(this);
        }
    }
}
