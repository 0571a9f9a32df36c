/*
 * Renders chat messages in a RecyclerView, picking a layout per message type and placing each
 * message on the right when the current user sent it, otherwise on the left. getItemViewType turns
 * the item's string type into the integer that onCreateDefaultViewHolder switches on.
 * onBindDefaultViewHolder first chooses the side and avatar, then fills content by type. Text and
 * call records go through FaceManager emoji handling, images load through Glide, and voice
 * messages get a tap handler that drives the shared AudioPlayer. The RequestManager created in the
 * constructor serves every image load here.
 */
package com.privevel.websocketim.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.privevel.websocketim.R;
import com.privevel.websocketim.base.BaseRecyclerAdapter;
import com.privevel.websocketim.bean.MessageBean;
import com.privevel.websocketim.callback.AppUrlManager;
import com.privevel.websocketim.helper.AudioPlayer;
import com.privevel.websocketim.holder.MessageAudioHolder;
import com.privevel.websocketim.holder.MessageBaseHolder;
import com.privevel.websocketim.holder.MessageImageHolder;
import com.privevel.websocketim.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

public class MessageIMAdapter extends BaseRecyclerAdapter<MessageBean> {

    private Context context;
    /**
     * This is the current user's id. Each message's from_uid is compared against it to decide
     * whether the message is drawn on the right.
     */
    private String fromUserId;
    RequestManager requestManager ;

    public MessageIMAdapter(Context context,String fromUserId) {
        super(context, 0);
        this.context = context;
        this.fromUserId = fromUserId;
        requestManager = Glide.with(mContext);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 1 is text, 2 is image, 3 and 4 are call records
        // using the text layout, and 5 is a voice message. A type of 0, from an empty type, or any
        // other number gets the plain item_message layout.
        switch (viewType){
            case 1://文本
                View view = mInflater.inflate(R.layout.item_message_text, parent, false);
                return new MessageTextHolder(view);
            case 2://图片
                View imageView = mInflater.inflate(R.layout.item_message_img, parent, false);
                return new MessageImageHolder(imageView);
            case 3://语音通话
            case 4://视频通话
                View callView = mInflater.inflate(R.layout.item_message_text, parent, false);
                return new MessageTextHolder(callView);
            case 5://语音消息
                View audioView = mInflater.inflate(R.layout.item_message_audio, parent, false);
                return new MessageAudioHolder(audioView);
            default:
                View defaultView = mInflater.inflate(R.layout.item_message, parent, false);
                return new MessageBaseHolder(defaultView);
        }
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, MessageBean item, int position) {
        // This cast assumes every holder built by onCreateDefaultViewHolder is a
        // MessageBaseHolder, since the fields rlLeft, rlRight and both avatar views are read from
        // it.
        MessageBaseHolder baseViewHolder = (MessageBaseHolder) holder;
        int viewType = getItemViewType(position);
        // For example, with fromUserId "42", from_uid "42" matches here. from_uid "sgys42" fails
        // this check but matches the "sgys" + fromUserId test below. Any from_uid containing
        // "sgys" is decided only by that second test.
        boolean isSelf = item.getFrom_uid().equals(fromUserId);
        if(item.getFrom_uid().contains("sgys") ){
            isSelf = item.getFrom_uid().equals("sgys"+fromUserId);
        }
        RelativeLayout rlLeft = baseViewHolder.rlLeft;
        RelativeLayout rlRight = baseViewHolder.rlRight;
        String from_avatar = item.getFrom_avatar();
        if(isSelf){
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(from_avatar)) {
                // When the current id lacks "sgys", the right avatar is the "userhead" value from
                // the "user" SharedPreferences, appended to a fixed host prefix. In that case
                // from_avatar only decides whether a load happens at all. Otherwise from_avatar
                // itself is loaded.
                if (!fromUserId.contains("sgys")) {
                    SharedPreferences shared = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    String userhead = shared.getString("userhead", "");
                    requestManager
                            .load("http://im-host.example" + userhead)
                            .error(R.mipmap.default_head)
                            .into(baseViewHolder.conversationIconRight);
                }else {
                    requestManager
                            .load(from_avatar)
                            .error(R.mipmap.default_head)
                            .into(baseViewHolder.conversationIconRight);
                }
            }else {
                baseViewHolder.conversationIconRight.setImageResource(R.mipmap.default_head);
            }
        }else {
            rlLeft.setVisibility(View.VISIBLE);
            rlRight.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(from_avatar)){
                requestManager
                        .load(from_avatar)
                        .error(R.mipmap.default_head)
                        .into(baseViewHolder.conversationIconLeft);
            }else {
                baseViewHolder.conversationIconLeft.setImageResource(R.mipmap.default_head);
            }
        }

        // Each case casts to the holder class that onCreateDefaultViewHolder built for the same
        // type. Type 0 and unknown types fill nothing beyond the side and avatar.
        switch (viewType){
            case 1://文本
            case 3: //音视频通话
            case 4:
                MessageTextHolder textHolder = (MessageTextHolder) holder;
                if(isSelf){
                    FaceManager.handlerEmojiText(textHolder.tvMessageRight, item.getMsg(), false);
                }else {
                    FaceManager.handlerEmojiText(textHolder.tvMessageleft, item.getMsg(), false);
                }
                break;
            case 2: //图片

                MessageImageHolder imageHolder = (MessageImageHolder) holder;
                ImageView imageView;
                if(isSelf){
                    imageView = imageHolder.imgRight;
                }else {
                    imageView = imageHolder.imgLeft;
                }
                // A value containing "http" is loaded as is. Any other value is appended to
                // AppUrlManager.baseImageUploadUrl, so "a/b.jpg" becomes baseImageUploadUrl +
                // "a/b.jpg". An empty message shows the default head image.
                if(!TextUtils.isEmpty(item.getMsg())){
                    if(item.getMsg().contains("http")){
                        requestManager.load(item.getMsg()).into(imageView);
                    }else {
                        requestManager.load(AppUrlManager.baseImageUploadUrl + item.getMsg()).into(imageView);
                    }
                }else {
                    imageView.setImageResource(R.mipmap.default_head);
                }
                break;
            case 5: //语音消息
                MessageAudioHolder audioHolder = (MessageAudioHolder) holder;
                ImageView imgAudioPlay;
                RelativeLayout llAudioContent;
                if(isSelf){
                    imgAudioPlay = audioHolder.imgAudioPlayRight;
                    llAudioContent = audioHolder.llAudioContentRight;
                }else {
                    imgAudioPlay = audioHolder.imgAudioPlayLeft;
                    llAudioContent = audioHolder.llAudioContentLeft;
                }
                // The chosen side's audio content is made visible again on every bind.
                llAudioContent.setVisibility(View.VISIBLE);

                // A new tap listener is set on each bind, using the play icon chosen for this
                // message's side.
                audioHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the AudioPlayer reports it is playing, a tap only stops playback
                        // and returns. Starting this message's audio takes a second tap.
                        if (AudioPlayer.getInstance().isPlaying()) {
                                AudioPlayer.getInstance().stopPlay();
                            return;
                        }
                        imgAudioPlay.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.play_voice_message);
                        // The cast assumes play_voice_message resolves to an AnimationDrawable.
                        // The animation starts before the message is checked for a URL.
                        final AnimationDrawable animationDrawable = (AnimationDrawable) imgAudioPlay.getDrawable();
                        animationDrawable.start();
                        if (!TextUtils.isEmpty(item.getMsg())) {
                            String url = "";
                            // This is the same URL rule as for images: values containing "http"
                            // are used directly, and others get baseImageUploadUrl prepended.
                            if(item.getMsg().contains("http")){
                                 url = item.getMsg() ;
                            }else {
                                 url = AppUrlManager.baseImageUploadUrl + item.getMsg() ;
                            }
                            AudioPlayer.getInstance().startPlay(url, new AudioPlayer.Callback() {
                                @Override
                                public void onCompletion(Boolean success) {
                                    // post queues the reset on the view's UI thread, which stops
                                    // the animation and restores the static voice icon. This
                                    // happens whatever success reports.
                                    imgAudioPlay.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            animationDrawable.stop();
                                            imgAudioPlay.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.voice_msg_playing_3);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    /***
     * 根据item 的消息类型返回视图类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The stored type string becomes the view type, so "2" yields 2. A null or empty type
        // yields 0. A non-numeric type makes Integer.parseInt throw NumberFormatException.
        String type = getItems().get(position).getType();
        if (!TextUtils.isEmpty(type)) {
            return Integer.parseInt(type);
        }
        return 0;
    }
}
