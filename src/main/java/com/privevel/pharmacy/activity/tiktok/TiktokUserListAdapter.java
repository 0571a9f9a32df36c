/*
 * Builds the pages of a video pager: each page shows one TiktokBean's cover, avatar, like and
 * comment counts, title, optional shop link and live badge, and wires taps that like, follow,
 * share, comment, open the author or join a live room. instantiateItem takes a pooled view or
 * inflates one, registers the video's download URL with PreloadManager under its position, and
 * binds the bean. destroyItem detaches the page, removes that preload task and returns the view to
 * mViewPool for a later instantiateItem. setPrimaryItem records the current page in mCurrentView,
 * which changCommentNum writes to. Like and follow taps write their new state into the bean
 * itself, so a later rebind of the same position shows it.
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
import com.bumptech.glide.RequestBuilder;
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

public class TiktokUserListAdapter extends PagerAdapter {

    /**
     * Held by reference from the constructor, not copied; every method indexes it by pager
     * position, so it must keep the same beans in the same order the pager sees.
     */
    private List<TiktokBean> mVideoBeans;

    private String videoId;
    /**
     * Set by setPrimaryItem to the page the pager reports as current; it stays null until the
     * pager first calls that method.
     */
    public View mCurrentView;
    /**
     * Views detached by destroyItem wait here for reuse; each keeps the ViewHolder in its tag that
     * was made when it was inflated.
     */
    private List<View> mViewPool = new ArrayList<>();
    /**
     * Receives share, comment and author-profile taps; setCallShare must be called before any of
     * those buttons is clicked.
     */
    private TikTokUserListActivity.CallShare mCallShare;

    public TiktokUserListAdapter(List<TiktokBean> videoBeans) {
        mVideoBeans = videoBeans;
    }

    public void setCallShare(TikTokUserListActivity.CallShare callShare) {
        mCallShare = callShare;
    }

    public String getVideoId() {
        return videoId;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = null;
        // Takes the oldest pooled view and removes it from the pool, so one pooled view is handed
        // to only one page.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_tik_tok, container, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            // A pooled view was inflated by this method, so its tag still holds the holder whose
            // constructor stored itself there.
            viewHolder = (ViewHolder) itemView.getTag();
        }
        TiktokBean bean = mVideoBeans.get(position);
        // The same URL is removed again in destroyItem when this page goes away.
        PreloadManager.getInstance(context).addPreloadTask(bean.videoDownloadUrl, position);

        // The white placeholder replaces a recycled view's old cover until the new one loads.
        Glide.with(context)
                .load(bean.coverImgUrl)
                .placeholder(android.R.color.white)
                .into(viewHolder.mThumb);

        viewHolder.tvLike.setText(bean.likeNum);
        viewHolder.tvComment.setText(bean.commentNum);
        viewHolder.mTitle.setText(bean.title);
        viewHolder.tvNickname.setText("@" + bean.authorName);
        // An empty shop name hides the label; otherwise the market icon gets explicit 20dp bounds,
        // because setCompoundDrawables, unlike the intrinsic-bounds variant, draws a drawable at
        // the bounds it already has.
        if(bean.shopName.equals("")){
            viewHolder.tvShopname.setVisibility(View.GONE);
        }else{
            viewHolder.tvShopname.setVisibility(View.VISIBLE);
            viewHolder.tvShopname.setText(bean.shopName);
            Drawable drawableLeft = context.getDrawable(R.drawable.market);
            drawableLeft.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));
            viewHolder.tvShopname.setCompoundDrawables(drawableLeft,null,null,null);
            viewHolder.tvShopname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MarketActivity.class);
                    intent.putExtra("shopId",bean.shopId);
                    context.startActivity(intent);
                }
            });
        }
        // The avatar is circle-cropped, with the same fallback drawable used while loading and on
        // error.
        Glide.with(context)
                .load(bean.authorImgUrl)
                .placeholder(R.drawable.changpian)
                .error(R.drawable.changpian)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.ivHead);
        // likeCount 1 is the liked state (the click handler adds one to likeNum when switching to
        // it); any other value shows the other icon, which is set both as Glide image and as
        // background.
        if (bean.likeCount == 1) {
            Glide.with(context)
                    .load(R.drawable.axc)
                    .placeholder(R.drawable.axc)
                    .into(viewHolder.ivLike);
            viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.axc));
        } else {
            Glide.with(context)
                    .load(R.drawable.bed)
                    .placeholder(R.drawable.bed)
                    .into(viewHolder.ivLike);
            viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.bed));
        }
        // Restores full opacity on a view that may be recycled.
        viewHolder.ivLike.setAlpha(1f);
        // Only "0" shows the follow button; any other value, including the "1" written after a
        // successful follow, hides it.
        if (bean.focusStatus.equals("0")) {
            viewHolder.ivFocus.setVisibility(View.VISIBLE);
            viewHolder.ivFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //把+号隐藏
                    viewHolder.ivFocus.setVisibility(View.INVISIBLE);
                    viewHolder.ivFocueRoate.setVisibility(View.VISIBLE);
                    Animation roatate_anim = AnimationUtils.loadAnimation(context, R.anim.roatate_anim);
                    roatate_anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //把加号旋转的方向按钮隐藏
                            viewHolder.ivFocueRoate.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The 500 ms duration overrides the one in the animation resource.
                    roatate_anim.setDuration(500);
                    viewHolder.ivFocueRoate.startAnimation(roatate_anim);

                    // type is worked out from the bean at tap time: "0" sends 1, any other value
                    // sends 2; the user id comes from shared preferences.
                    OkHttpUtils
                            .get()
                            .url(HttpUtils.USER_FOCUS_URL)
                            .addParams("to_user_id", bean.authorId)
                            .addParams("type",bean.focusStatus.equals("0") ? "1" : "2")
                            .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                            .build()
                            .execute(new StringCallback() {
                                // On a network error nothing is undone: the button stays hidden
                                // now, but bean.focusStatus is still "0", so a rebind shows it
                                // again.
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("focusStatus", response);
                                    // On code 1 the item keeps the follow, so a rebound page hides
                                    // the button; any parse failure is swallowed so a bad body
                                    // cannot crash the callback.
                                    try {
                                        Gson gson = new Gson();
                                        FocusStatus focusStatus = gson.fromJson(response, FocusStatus.class);
                                        if (focusStatus.getCode() == 1) {
                                            bean.focusStatus = "1";
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                }
            });
        } else {
            viewHolder.ivFocus.setVisibility(View.INVISIBLE);
        }
        // The icon, count and bean change before the request is sent, and the server is told the
        // new likeCount as type, 1 for like and 2 for unlike.
        viewHolder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.likeCount == 1) {
                    Glide.with(context)
                            .load(R.drawable.bed)
                            .placeholder(R.drawable.bed)
                            .into(viewHolder.ivLike);
                    bean.likeCount = 2;
                    // Unlike subtracts one but never goes below zero: "5" becomes "4", "0" stays
                    // "0"; likeNum must be a decimal integer string or parseInt throws.
                    viewHolder.tvLike.setText(String.valueOf(Math.max(Integer.parseInt(bean.likeNum) - 1, 0)));
                    bean.likeNum = String.valueOf(Math.max(Integer.parseInt(bean.likeNum) - 1, 0));
                    viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.bed));
                } else {
                    Glide.with(context)
                            .load(R.drawable.axc)
                            .placeholder(R.drawable.axc)
                            .into(viewHolder.ivLike);
                    bean.likeCount = 1;
                    // Like adds one to the stored count, so "5" becomes "6".
                    viewHolder.tvLike.setText(String.valueOf(Integer.parseInt(bean.likeNum) + 1));
                    bean.likeNum = String.valueOf(Integer.parseInt(bean.likeNum) + 1);
                    viewHolder.ivLike.setBackground(context.getDrawable(R.drawable.axc));
                }
                OkHttpUtils
                        .get()
                        .url(HttpUtils.VIDEO_LIKE_URL)
                        .addParams("id", bean.videoId)
                        .addParams("type", "" + bean.likeCount)
                        .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                        .build()
                        .execute(new StringCallback() {
                            // Failures are not reported and the local toggle is kept.
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("dz", response);
                                // Only after a server reply is the new likeCount broadcast under
                                // the changezan action; an error sends no broadcast.
                                Intent intent = new Intent();
                                intent.setAction("com.privevel.pharmacy.changezan");
                                intent.putExtra("change_zan", bean.likeCount);
                                context.sendBroadcast(intent);
                            }
                        });
            }
        });
        viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is passed both as the second and as the fourth argument.
                mCallShare.shareToWx(bean.videoPlayUrl,bean.title,bean.coverImgUrl,bean.title);
            }
        });
        viewHolder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changCommentNum takes this same position when the comment count must grow.
                mCallShare.showComment(bean.videoId,position);
            }
        });
        // zbType "1" shows both live labels, starts the pulsing avatar and the wave; live_wave is
        // cast to AnimationDrawable, so it must be an animation-list drawable.
        if (bean.zbType.equals("1")) {
            viewHolder.tvLive.setVisibility(View.VISIBLE);
            viewHolder.tvjumpLive.setVisibility(View.VISIBLE);
            viewHolder.viewWave.setVisibility(View.VISIBLE);
            startAnimLive(context, viewHolder.ivHead);
            viewHolder.viewWave.setBackgroundResource(R.drawable.live_wave);
            ((AnimationDrawable) viewHolder.viewWave.getBackground()).start();

            viewHolder.tvjumpLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLiveId(bean.roomId, bean.clinicid, context, bean.authorMobile);
                }
            });
        } else {
            // Clears the avatar animation and hides the wave, since a recycled view may come from
            // a live page.
            viewHolder.tvLive.setVisibility(View.GONE);
            viewHolder.tvjumpLive.setVisibility(View.GONE);
            viewHolder.ivHead.clearAnimation();
            viewHolder.viewWave.setVisibility(View.GONE);
        }
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the author id, position, zbType, roomId and clinicid to the callback.
                mCallShare.jumpUserInfo(bean.authorId,position,bean.zbType,bean.roomId,bean.clinicid);
            }
        });
        viewHolder.mPosition = position;
        // The page must be added to the container before it is returned; isViewFromObject matches
        // it against the returned object.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Opens the live room through regAndLogin; any exception is written with LogUtils and
     * swallowed, so the tap does not crash.
     */
    public void getLiveId(String roomid, String clinicid, Context context, String mobile) {
        Log.e("getLiveId", "获取主播id" + roomid);
        try {
            regAndLogin(context, roomid, clinicid, mobile);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Saves the current user id, a display name, the room id and clinicid to a private preferences
     * file, then starts LiveRoomActivity with liveid and mobile extras; CLEAR_TOP finishes
     * activities above an existing LiveRoomActivity in the task.
     */
    private void regAndLogin(Context context, String id, String clinicid, String mobile) {
        String userId = SharedPreferenceUtil.getString("user_id");
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("liveid", id);
        intent.putExtra("mobile", mobile);

        SharedPreferences preferences = context.getSharedPreferences("com.tencent.demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userID", userId);
        // User id 1393 gets a fixed display name; any other gets "usern" plus the id, so 42
        // becomes "usern42".
        if (userId.equals("1393")) {
            editor.putString("userName", "名医助理");
        } else {
            editor.putString("userName", "usern" + userId);
        }
        editor.putString("liveid", id);
        editor.putString("livenum", clinicid);
        // apply() writes to disk in the background, but the new values are visible at once to
        // readers of the same preferences file.
        editor.apply();
        context.startActivity(intent);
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

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page is keyed by its own view, because instantiateItem returns itemView itself.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        // The bean is looked up by position, so the list must not have shifted since the page was
        // created, or the wrong preload task is removed.
        TiktokBean bean = mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext()).removePreloadTask(bean.videoDownloadUrl);
        mViewPool.add(itemView);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager may call this many times for the same page; mCurrentView simply follows its
        // latest choice.
        mCurrentView = (View) object;
    }

    /**
     * Adds one to the bean's count ("3" becomes "4") but writes the text into mCurrentView
     * whatever the position, so callers pass the current page's position.
     */
    public void changCommentNum(int position) {
        mVideoBeans.get(position).commentNum=String.valueOf(Integer.parseInt(mVideoBeans.get(position).commentNum)+1);
        TextView textView=mCurrentView.findViewById(R.id.tv_chat);
        textView.setText(mVideoBeans.get(position).commentNum);
    }

    /**
     * Stores the type as text, so 1 becomes "1"; no view is touched, and the follow button
     * reflects it only on the next bind, where it shows for "0" alone.
     */
    public void changFoucsStatus(int position,int type) {
        mVideoBeans.get(position).focusStatus=""+type;
    }

    /**
     * 开启直播波浪效果
     */
    private void startAnimLive(Context context, final ImageView imageView) {
        // The two scale animations start each other when they end, so the avatar loops between
        // them until its animation is replaced or cleared.
        final Animation firstAnim = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale1);
        final Animation secondAnim = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale_second1);
        imageView.startAnimation(firstAnim);

        firstAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(secondAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        secondAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(firstAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}
