/*
 * Backs a vertically paged short-video feed by building one full-screen page per TiktokBean and
 * recycling the page views through a small pool. instantiateItem takes a pooled view or inflates a
 * new one, binds the bean's text, images, live badges and click handlers, and starts preloading
 * the video. destroyItem detaches the view, cancels that preload and returns the view to the pool.
 * Likes and follows change the bean in place and report to the server, while share, comment and
 * profile taps go to the activity through the CallShare callback. setPrimaryItem records the page
 * on screen so that changCommentNum can update the visible comment count.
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
 * Keeps its own reference to the bean list passed to the superclass, so getCount and binding read
 * the same list the caller may change.
 */
public class TiktokFocusAdapter extends Tiktok2Adapter {

    private List<TiktokBean> mVideoBeans;
    /**
     * setCallShare must be called before any share, comment or avatar tap, because those listeners
     * call this field directly.
     */
    private TikTokFocusActivity.CallShare mCallShare;
    /**
     * The page most recently made primary. changCommentNum looks up its comment label here.
     */
    private View mCurrentView;
    /**
     * Views released by destroyItem wait here and are reused in FIFO order by instantiateItem.
     */
    private List<View> mViewPool = new ArrayList<>();
    private String videoId;

    public TiktokFocusAdapter(List<TiktokBean> videoBeans) {
        super(videoBeans);
        this.mVideoBeans = videoBeans;
    }

    public void setCallShare(TikTokFocusActivity.CallShare callShare) {
        mCallShare = callShare;
    }


    public String getVideoId() {
        return videoId;
    }


    @Override
    public int getCount() {
        // A null list yields an empty pager rather than failing.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final Context mcontext = container.getContext();
        View itemView = null;
        // Takes the oldest pooled view first, so at most a few inflated pages circulate while the
        // user swipes.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }


        ViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(mcontext).inflate(R.layout.item_tik_tok, container, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            // A reused view already carries its holder in its tag, so the lookups are not
            // repeated.
            viewHolder = (ViewHolder) itemView.getTag();
        }

        final TiktokBean item = mVideoBeans.get(position);


        // 对视频进行预加载。
        PreloadManager.getInstance(mcontext)
                .addPreloadTask(item.videoDownloadUrl, position);

        // 对封面图进行加载。
        Glide.with(mcontext)
                .load(item.coverImgUrl)
                .placeholder(android.R.color.white)
                .into(viewHolder.mThumb);
        // The counts are stored as strings and shown unchanged. The like handler below parses
        // likeNum back to an int.
        viewHolder.tvLike.setText(item.likeNum);
        viewHolder.tvComment.setText(item.commentNum);
        viewHolder.mTitle.setText(item.title);
        viewHolder.tvNickname.setText("@" + item.authorName);


        // An empty shop name hides the shop link. Otherwise the link shows a 20dp market icon and
        // opens MarketActivity for the bean's shopId.
        if (item.shopName.equals("")) {
            viewHolder.tvShopname.setVisibility(View.GONE);

        } else {
            viewHolder.tvShopname.setVisibility(View.VISIBLE);
            viewHolder.tvShopname.setText(item.shopName);

            Drawable drawableLeft;
            drawableLeft = mcontext.getDrawable(R.drawable.market);
            drawableLeft.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));
            viewHolder.tvShopname.setCompoundDrawables(drawableLeft, null, null, null);
            viewHolder.tvShopname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mcontext, MarketActivity.class);
                    intent.putExtra("shopId", item.shopId);
                    mcontext.startActivity(intent);
                }
            });
        }

        // authorImgUrl is a path appended to a fixed host. CircleCrop makes the avatar round, and
        // the same drawable serves as placeholder and error image.
        Glide.with(mcontext).load("http://media-host.example" + item.authorImgUrl).placeholder(R.drawable.changpian)
                .error(R.drawable.changpian).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(viewHolder.ivHead);


        // likeCount 1 means the viewer has liked this video, and any other value means not liked.
        // The icon is set both as Glide content and as background so reused views show the right
        // state.
        if (item.likeCount == 1) {

            Glide.with(mcontext).load(R.drawable.axc).placeholder(R.drawable.axc)
                    .into(viewHolder.ivLike);
            viewHolder.ivLike.setBackground(mcontext.getDrawable(R.drawable.axc));

        } else {
            Glide.with(mcontext).load(R.drawable.bed).placeholder(R.drawable.bed)
                    .into(viewHolder.ivLike);

            viewHolder.ivLike.setBackground(mcontext.getDrawable(R.drawable.bed));
        }
        // Resets opacity every bind, so a reused view shows the like icon fully whatever its
        // earlier state.
        viewHolder.ivLike.setAlpha(1.0f);


        // A focusStatus of "0" means the viewer does not follow the author, so the follow button
        // is shown and wired. Any other value hides it.
        if(item.focusStatus.equals("0")){

            viewHolder.ivFocus.setVisibility(View.VISIBLE);
            viewHolder.ivFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    OkHttpUtils.get()
                            .url(HttpUtils.USER_FOCUS_URL)
                            .addParams("to_user_id", item.authorId)
                            .addParams("type", item.focusStatus.equals("0")?"1":"2")
                            .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    Log.e("focusStatus",response);
                                    try {
                                        Gson gson = new Gson();
                                        FocusStatus focusStatus = gson.fromJson(response, FocusStatus.class);
                                        // Only a code of 1 hides the button and keeps the follow on
                                        // the item; a failed request, an unparsable body or any
                                        // other code leaves it visible so the user can tap again.
                                        if (focusStatus.getCode() == 1) {
                                            item.focusStatus = "1";
                                            viewHolder.ivFocus.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                }
            });

        }else {
            viewHolder.ivFocus.setVisibility(View.INVISIBLE);
        }

        viewHolder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Toggles locally before the request so the UI responds at once. For example,
                // liked with likeNum "5" becomes "4" with likeCount 2, and unliked "5" becomes "6"
                // with likeCount 1. Math.max keeps an unlike from going below zero.
                if (item.likeCount == 1) {
                    Glide.with(mcontext).load(R.drawable.bed).placeholder(R.drawable.bed)
                            .into(viewHolder.ivLike);
                    item.likeCount = 2;
                    viewHolder.tvLike.setText(String.valueOf(Math.max(Integer.parseInt(item.likeNum) - 1, 0)));
                    item.likeNum=String.valueOf(Math.max(Integer.parseInt(item.likeNum) - 1, 0));
                    viewHolder.ivLike.setBackground(mcontext.getDrawable(R.drawable.bed));

                } else {
                    Glide.with(mcontext).load(R.drawable.axc).placeholder(R.drawable.axc)
                            .into(viewHolder.ivLike);
                    item.likeCount = 1;
                    viewHolder.tvLike.setText(String.valueOf(Integer.parseInt(item.likeNum) + 1));
                    item.likeNum=String.valueOf(Integer.parseInt(item.likeNum) + 1);
                    viewHolder.ivLike.setBackground(mcontext.getDrawable(R.drawable.axc));

                }


                // The new likeCount is sent as the type, 1 for like and 2 for unlike. The response
                // is only logged, so a failed request leaves the local toggle in place.
                OkHttpUtils.get()
                        .url(HttpUtils.VIDEO_LIKE_URL)
                        .addParams("id", item.videoId)
                        .addParams("type", ""+item.likeCount)
                        .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                Log.e("dz",response);
                            }
                        });
            }
        });


        viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mCallShare.shareToWx(item.videoPlayUrl, item.title, item.coverImgUrl, item.title);

            }
        });


        viewHolder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mCallShare.showComment(item.videoId, position);
            }
        });


        // zbType "1" marks an author who is live. This shows both live labels, pulses the avatar
        // and plays the wave frame animation.
        if(item.zbType.equals("1")){

            viewHolder.tvLive.setVisibility(View.VISIBLE);
            viewHolder.tvjumpLive.setVisibility(View.VISIBLE);
            viewHolder.viewWave.setVisibility(View.VISIBLE);
            // The head animation is stopped in the else branch, so a recycled view that was live
            // stops pulsing.
            startAnimLive(mcontext,viewHolder.ivHead);

            viewHolder.viewWave.setBackgroundResource(R.drawable.live_wave);//通过setBackgroundResource()引用AnmationDrawable
            // The background must be set from the animation-list resource first. Only then is
            // getBackground an AnimationDrawable that can be started.
            AnimationDrawable anim=(AnimationDrawable)viewHolder.viewWave.getBackground();
            anim.start();//启动帧动画
            viewHolder.tvjumpLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getLiveId(item.roomId,item.clinicid,mcontext,item.authorMobile);

                }
            });

        }else {
            viewHolder.tvLive.setVisibility(View.GONE);
            viewHolder.tvjumpLive.setVisibility(View.GONE);
            // Stops the avatar pulse that startAnimLive chains endlessly. Without this, a reused
            // view that was live would keep pulsing.
            viewHolder.ivHead.clearAnimation();
            viewHolder.viewWave.setVisibility(View.GONE);

        }

        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                mCallShare.jumpUserInfo(item.authorId,position,item.zbType,item.roomId,item.clinicid);

            }
        });

        // Records the bound position in the holder, so code holding the view can tell which bean
        // it shows.
        viewHolder.mPosition = position;



        container.addView(itemView);
        // The view itself is the page key. isViewFromObject relies on this by comparing identity.
        return itemView;
    }

    /**
     * Public entry for joining a live room. Any exception from writing the prefs or starting the
     * activity is logged, not thrown to the click handler.
     */
    public void getLiveId(String liveId, String clinicId,Context mcontext,String mobile) {

        Log.e("getLiveId", "获取主播id" + liveId);
        try {
            regAndLogin(mcontext,liveId,clinicId,mobile);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

    }

    /**
     * Writes the viewer's identity and room into the com.tencent.demo preferences before opening
     * LiveRoomActivity. apply updates the in-memory preferences at once, so the new activity can
     * read them even before the disk write finishes.
     */
    private void regAndLogin(Context mcontext,String liveId, String clinicId, String mobile) {

        String user_id = SharedPreferenceUtil.getString("user_id");
        final Intent intent;
        intent = new Intent(mcontext, LiveRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果已有实例，则关闭其上的所有Activity
        intent.putExtra("liveid", liveId);
        intent.putExtra("mobile", mobile);


        SharedPreferences.Editor editor = mcontext.getSharedPreferences("com.tencent.demo", Context.MODE_PRIVATE).edit();
        editor.putString("userID", user_id);
        // One fixed user id gets a preset display name. Every other user is named "usern" plus the
        // id, e.g. "42" becomes "usern42".
        if (user_id.equals("1393")) {
            editor.putString("userName", "名医助理");
        } else {
            editor.putString("userName", "usern" + user_id);
        }
        editor.putString("liveid", liveId);
        editor.putString("livenum", clinicId);

        editor.apply();
        mcontext.startActivity(intent);
    }

    /**
     * Plays two scale animations in turn. Each animation's end starts the other, so the loop runs
     * until clearAnimation is called on the view.
     */
    private void startAnimLive(Context mcontext,ImageView mImageLive) {
        Animation mAnimation = AnimationUtils.loadAnimation(mcontext, R.anim.anim_repeat_scale1);
        Animation mAnimationRepeat = AnimationUtils.loadAnimation(mcontext, R.anim.anim_repeat_scale_second1);
        mImageLive.startAnimation(mAnimation);

        // 两个缩放动画结束后互相启动，交替循环播放
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                mImageLive.startAnimation(mAnimationRepeat);
            }
        });
        mAnimationRepeat.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                mImageLive.startAnimation(mAnimation);
            }
        });
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this with the object returned by instantiateItem, so mCurrentView is the
        // visible page's root.
        mCurrentView = (View) object;
    }

    /**
     * Increments the stored comment count and refreshes the label on the current page. For
     * example, "7" becomes "8". The position must belong to the page last passed to
     * setPrimaryItem, or the wrong page's label is updated.
     */
    public void changCommentNum(int mCurrentPosition) {

        int i = Integer.parseInt(mVideoBeans.get(mCurrentPosition).commentNum) + 1;

        mVideoBeans.get(mCurrentPosition).commentNum=String.valueOf(i);
        TextView tvComment = mCurrentView.findViewById(R.id.tv_chat);
        tvComment.setText(mVideoBeans.get(mCurrentPosition).commentNum);
    }

    public void changFoucsStatus(int mCurrentPosition, int i) {

        // Stores the new follow state as a string. For example, 1 becomes "1", which hides the
        // follow button the next time this position is bound.
        mVideoBeans.get(mCurrentPosition).focusStatus=i+"";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        container.removeView(itemView);

        // Cancels the preload that instantiateItem queued for this position's video URL before the
        // view goes back to the pool.
        TiktokBean videoBean = mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext())
                .removePreloadTask(videoBean.videoDownloadUrl);

        mViewPool.add(itemView);
    }


    /**
     * Cached child views of item_tik_tok, stored in the root view's tag so recycled pages skip the
     * lookups; Tiktok2Adapter's holder does the lookups, so TikTok2Activity reads the same fields.
     */
    public static class ViewHolder extends Tiktok2Adapter.ViewHolder {

        /**
         * Passes the root view to the superclass holder, which supplies every child-view field
         * this adapter binds.
         */
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
