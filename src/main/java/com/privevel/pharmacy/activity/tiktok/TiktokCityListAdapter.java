/*
 * Binds a list of TiktokBean short-video records to ViewPager pages. Each page is an item_tik_tok
 * view, inflated fresh or reused, filled in, and wired to like, follow, share, comment, shop and
 * live-room actions. Pages detached in destroyItem go into a pool that instantiateItem reuses, and
 * each page queues a video preload with PreloadManager while attached and removes it when
 * detached. Like and follow taps change the bean and the views at once, then send a GET request;
 * share, comment and avatar taps go to the CallShare callback. setPrimaryItem records the visible
 * page so changCommentNum and changFoucsStatus can update its views from outside.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class TiktokCityListAdapter extends PagerAdapter {

    /**
     * Replaced with the container's context on every instantiateItem call; click listeners and
     * changFoucsStatus use this value to load drawables and start activities.
     */
    private Context context;
    /**
     * Detached page views waiting for reuse. destroyItem appends to the list and instantiateItem
     * takes from the front, so the number of inflated views stays near the number of pages the
     * pager keeps attached.
     */
    private List<View> mViewPool = new ArrayList<>();
    /**
     * The caller's list is stored as is, so the like counts, comment counts and follow states
     * written by this adapter change the caller's beans too.
     */
    private List<TiktokBean> mVideoBeans;
    /**
     * The page ViewPager last reported as primary. It stays null until the first setPrimaryItem
     * call.
     */
    public View mCurrentView;
    private TikTokCityListActivity.CallShare mCallShare;

    /**
     * Share, comment and avatar clicks call this callback without a null check, so it must be set
     * before those pages can be tapped.
     */
    public void setCallShare(TikTokCityListActivity.CallShare callShare) {
        mCallShare = callShare;
    }

    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public TiktokCityListAdapter(List<TiktokBean> videoBeans) {
        mVideoBeans = videoBeans;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing instead of failing.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view;
        ViewHolder viewHolder;
        context = container.getContext();
        // Pooled views are never null, so the null check below is true only when the pool is
        // empty.
        if (mViewPool.size() > 0) {
            view = mViewPool.get(0);
            mViewPool.remove(0);
        } else {
            view = null;
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false);
            viewHolder = new ViewHolder(view);
        } else {
            // Reuse depends on the holder having been stored as the view's tag when it was first
            // built; a pooled view with no tag would give a null holder here.
            viewHolder = (ViewHolder) view.getTag();

        }

        // The preload task is keyed by the download URL and the position. destroyItem removes it
        // by URL when the page leaves.
        final TiktokBean item = mVideoBeans.get(position);
        PreloadManager.getInstance(context).addPreloadTask(item.videoDownloadUrl, position);
        Glide.with(context)
                .load(item.coverImgUrl)
                .placeholder(android.R.color.white)
                .into(viewHolder.mThumb);
        viewHolder.tvLike.setText(item.likeNum);
        viewHolder.tvComment.setText(item.commentNum);
        viewHolder.mTitle.setText(item.title);
        viewHolder.tvNickname.setText("@" + item.authorName);
        // shopName, focusStatus and zbType are compared with equals on the bean side, so each must
        // be non-null. An empty shopName hides the shop link.
        if (item.shopName.equals("")) {
            viewHolder.tvShopname.setVisibility(View.GONE);
        } else {
            viewHolder.tvShopname.setVisibility(View.VISIBLE);
            viewHolder.tvShopname.setText(item.shopName);
            Drawable drawableLeft = context.getDrawable(R.drawable.market);
            // The market icon is sized to 20dp square by hand because setCompoundDrawables, unlike
            // the intrinsic-bounds variant, needs bounds already set.
            drawableLeft.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));
            viewHolder.tvShopname.setCompoundDrawables(drawableLeft, null, null, null);
            viewHolder.tvShopname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MarketActivity.class);
                    intent.putExtra("shopId", item.shopId);
                    context.startActivity(intent);
                }
            });
        }

        // The avatar path is appended to a fixed media host and circle-cropped. The same record
        // drawable is used while loading and on error.
        Glide.with(context).load("http://media.example" + item.dynamicCover).placeholder(R.drawable.changpian).error
                (R.drawable.changpian).apply(RequestOptions.bitmapTransform
                (new CircleCrop())).into(viewHolder.ivHead);


        // A likeCount of 1 means the current user has liked the video, and any other value means
        // not liked. Both the Glide image and the background are set so a reused view shows no
        // stale state.
        if (item.likeCount == 1) {
            Glide.with(context).load(R.drawable.axc).placeholder(R.drawable.axc).into(viewHolder.ivLike);
            viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.axc));
        } else {
            Glide.with(context).load(R.drawable.bed).placeholder(R.drawable.bed).into(viewHolder.ivLike);
            viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.bed));
        }
        // Resets alpha, which a reused view may have kept from earlier.
        viewHolder.ivLike.setAlpha(1f);

        // The follow button and its listener are set only for unfollowed authors. Other authors
        // get the button made invisible but keep whatever listener a reused view already had.
        if (item.focusStatus.equals("0")) {
            viewHolder.ivFocus.setVisibility(View.VISIBLE);
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.ivFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plus icon is hidden and the rotate icon spins for 500ms and is then
                    // removed, so the button disappears whether or not the request succeeds.
                    finalViewHolder.ivFocus.setVisibility(View.INVISIBLE);
                    finalViewHolder.ivFocueRoate.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.roatate_anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finalViewHolder.ivFocueRoate.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    anim.setDuration(500);
                    finalViewHolder.ivFocueRoate.startAnimation(anim);

                    OkHttpUtils.get()
                            .url(HttpUtils.USER_FOCUS_URL)
                            .addParams("to_user_id", item.authorId)
                            .addParams("type", item.focusStatus.equals("0") ? "1" : "2")
                            .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("focusStatus", response);
                                    try {
                                        FocusStatus focusStatus = new Gson().fromJson(response, FocusStatus.class);
                                        int code = focusStatus.getCode();
                                        // the item keeps the follow, so a rebound page hides the button
                                        if (code == 1) {
                                            item.focusStatus = "1";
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

        // Toggles the like locally before the server answers. likeNum must hold a decimal integer
        // string, since it is parsed on every tap.
        viewHolder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.likeCount == 1) {
                    Glide.with(context).load(R.drawable.bed).placeholder(R.drawable.bed).into(viewHolder.ivLike);
                    item.likeCount = 2;
                    // Unliking lowers the count but never below zero. For example "5" becomes "4",
                    // and "0" stays "0".
                    viewHolder.tvLike.setText(String.valueOf(Math.max(Integer.parseInt(item.likeNum) - 1, 0)));
                    item.likeNum = String.valueOf(Math.max(Integer.parseInt(item.likeNum) - 1, 0));
                    viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.bed));
                } else {
                    // Liking adds one, so "5" becomes "6". The label and the bean get the same new
                    // value.
                    viewHolder.tvLike.setText(String.valueOf(Integer.parseInt(item.likeNum) + 1));
                    item.likeNum = String.valueOf(Integer.parseInt(item.likeNum) + 1);
                    Glide.with(context).load(R.drawable.axc).placeholder(R.drawable.axc).into(viewHolder.ivLike);
                    item.likeCount = 1;
                    viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.axc));
                }

                OkHttpUtils.get()
                        .url(HttpUtils.VIDEO_LIKE_URL)
                        .addParams("id", item.videoId)
                        .addParams("type", item.likeCount + "")
                        .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                        .build()
                        .execute(new StringCallback() {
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
        viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is passed both as the share title and as the last argument.
                mCallShare.shareToWx(item.videoPlayUrl, item.title, item.coverImgUrl, item.title);
            }
        });

        viewHolder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallShare.showComment(item.videoId, position);
            }
        });

        // A zbType of "1" marks an author who is live now. The live badge, jump button and wave
        // animation are shown, and the avatar starts its pulse loop. Otherwise those views are
        // hidden and the avatar animation of a reused view is stopped.
        if (item.zbType.equals("1")) {
            viewHolder.tvLive.setVisibility(View.VISIBLE);
            viewHolder.tvjumpLive.setVisibility(View.VISIBLE);
            viewHolder.viewWave.setVisibility(View.VISIBLE);
            startAnimLive(context, viewHolder.ivHead);
            viewHolder.viewWave.setBackgroundResource(R.drawable.live_wave);

            // The cast holds only if live_wave is an animation-list drawable. It must come after
            // setBackgroundResource so the new background is the one started.
            AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.viewWave.getBackground();
            animationDrawable.start();

            viewHolder.tvjumpLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // roomId and clinicid become the live id and live number that regAndLogin
                    // stores.
                    getLiveId(item.roomId, item.clinicid, context, item.authorMobile);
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
                mCallShare.jumpUserInfo(item.authorId, position, item.zbType, item.roomId, item.clinicid);
            }
        });

        // Records which data position this view currently shows.
        viewHolder.mPosition = position;

        // The view is added before it is returned because isViewFromObject compares the page
        // object with the view itself.
        container.addView(view);
        return view;
    }

    /**
     * Any exception thrown while storing prefs or starting the live room is logged by message and
     * not passed on to the click handler.
     */
    public void getLiveId(String item, String liveNum, Context context, String mobile) {
        Log.e("getLiveId", "获取主播id" + item);
        try {
            regAndLogin(context, item, liveNum, mobile);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    private void regAndLogin(Context context, String item, String liveNum, String mobile) {


        // The stored user_id must be present, because it is compared with equals below.
        final String userId = SharedPreferenceUtil.getString("user_id");


        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("liveid", item);
        intent.putExtra("mobile", mobile);
        // The live room reads these values from its own prefs file, so they are written before the
        // activity starts. apply updates the values in memory at once and writes to disk in the
        // background.
        SharedPreferences preferences = context.getSharedPreferences("com.tencent.demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userID", userId);
        // One specific user id gets a fixed display name; every other id gets "usern" plus the id,
        // so "42" becomes "usern42".
        if (userId.equals("1393")) {
            editor.putString("userName", "名医助理");
        } else {
            editor.putString("userName", "usern" + userId);
        }
        editor.putString("liveid", item);
        editor.putString("livenum", liveNum);
        editor.apply();
        context.startActivity(intent);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // The view is detached first, then its preload is removed by the URL of the bean at this
        // position, then the view goes into the pool for the next instantiateItem.
        container.removeView(view);

        TiktokBean videoBean = mVideoBeans.get(position);
        PreloadManager preloadManager = PreloadManager.getInstance(container.getContext());
        preloadManager.removePreloadTask(videoBean.videoDownloadUrl);
        mViewPool.add(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own keys, since instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Tracks the page the user is on, so the two chang methods below act on the visible page.
        mCurrentView = (View) object;
    }

    /**
     * Cached child views of item_tik_tok, stored in the root view's tag so recycled pages skip the
     * lookups; Tiktok2Adapter's holder does the lookups.
     */
    public static class ViewHolder extends Tiktok2Adapter.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 两个缩放动画首尾相接，交替循环播放。
    private void startAnimLive(Context context, final ImageView v) {
        final Animation animationScale = AnimationUtils.loadAnimation(context, R.anim
                .anim_repeat_scale1);
        final Animation animationScale2 = AnimationUtils.loadAnimation(context, R.anim
                .anim_repeat_scale_second1);
        // The first animation starts before the listeners are attached. Its end event comes later,
        // after both listeners are set.
        v.startAnimation(animationScale);
        animationScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the first scale ends it starts the second, and the second restarts the
                // first, so the pulse continues until the view's animation is cleared.
                v.startAnimation(animationScale2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationScale2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.startAnimation(animationScale);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Assumes pos is the visible page and that setPrimaryItem has already run. The count is bumped
     * in the bean and in the visible tv_chat, so "12" becomes "13".
     */
    public void changCommentNum(int pos) {
        mVideoBeans.get(pos).commentNum = String.valueOf(Integer.parseInt(mVideoBeans.get(pos).commentNum) + 1);
        TextView tvComment;
        tvComment = mCurrentView.findViewById(R.id.tv_chat);
        tvComment.setText(mVideoBeans.get(pos).commentNum);
    }

    /**
     * Writes the new follow state into the bean at pos, then sets button visibility and a fresh
     * click listener on the visible page's views. The page must be the one at pos.
     */
    public void changFoucsStatus(int pos, String focus) {
        mVideoBeans.get(pos).focusStatus = focus + "";
        ImageView ivFocus, ivFocueRoate;
        ivFocus = mCurrentView.findViewById(R.id.iv_focus);
        ivFocueRoate = mCurrentView.findViewById(R.id.iv_focus_roate);
        // Only "0" (not followed) shows the follow button; any other value hides it.
        if (focus.equals("0")) {
            ivFocus.setVisibility(View.VISIBLE);

        } else {

            ivFocus.setVisibility(View.INVISIBLE);
        }
        // Unlike the listener set in instantiateItem, this one chooses the request type from the
        // focus argument captured when changFoucsStatus was called, not from the bean at click
        // time.
        ivFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFocus.setVisibility(View.INVISIBLE);
                ivFocueRoate.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.roatate_anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivFocueRoate.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                anim.setDuration(500);
                ivFocueRoate.startAnimation(anim);

                OkHttpUtils.get()
                        .url(HttpUtils.USER_FOCUS_URL)
                        .addParams("to_user_id", mVideoBeans.get(pos).authorId)
                        .addParams("type", focus.equals("0") ? "1" : "2")
                        .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("focusStatus", response);
                                try {
                                    FocusStatus focusStatus = new Gson().fromJson(response, FocusStatus.class);
                                    int code = focusStatus.getCode();
                                } catch (Exception e) {

                                }
                            }
                        });


            }
        });
    }
}
