/*
 * Shows conversations stored as ConversationDbModel rows and opens a chat with the other party
 * when a row is tapped. Each bind reads the current user's id from the hosting Activity's "userid"
 * intent extra. It takes the peer as whichever of msgfrom or msgto is not that user, previews the
 * last message by type and loads the picheadto avatar. The click handler passes those same ids to
 * ChatActivity. The list is kept by the reference the caller passed in, not copied.
 */
package com.privevel.websocketim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privevel.websocketim.R;
import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.activity.ConversationActivityNew;
import com.privevel.websocketim.bean.ConversationDbModel;
import com.privevel.websocketim.widget.UnreadCountTextView;

import java.util.List;

public class ConversationNewAdapter extends RecyclerView.Adapter<ConversationNewAdapter.ViewHolder> {

    private final List<ConversationDbModel> mList;
    private Context context;

    /**
     * onBindViewHolder casts context to Activity to read its intent, so the
     * ConversationActivityNew given here has to be an Activity.
     */
    public ConversationNewAdapter(ConversationActivityNew context, List<ConversationDbModel> mList){
        this.context = context;
        this.mList = mList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.conversation_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The title shows the id of the other party: the receiver of a message the user sent, else
        // its sender.
        String me = ((Activity) context).getIntent().getStringExtra("userid");
        // For example, with me "7": msgfrom "7" and msgto "9" give peer "9", and msgfrom "9" and
        // msgto "7" also give "9".
        String peer = me.equals(mList.get(position).getMsgfrom()) ? mList.get(position).getMsgto() : mList.get(position).getMsgfrom();
        holder.tvMessage.setText(peer);

        // This uses the same type-to-preview mapping as ConversationAdapter, with type 1 showing
        // msgcontent. Types outside 1 to 5 leave the preview text as it was.
        switch (mList.get(position).getType() + ""){
            case "1"://文本
                holder.tvLastMsg.setText(mList.get(position).getMsgcontent());
                break;
            case "2"://图片
                holder.tvLastMsg.setText("[图片]");
                break;
            case "3"://语音通话
                holder.tvLastMsg.setText("[语音通话]");
                break;
            case "4"://视频
                holder.tvLastMsg.setText("[视频通话]");
                break;
            case "5"://语音消息
                holder.tvLastMsg.setText("[语音消息]");
                break;
        }
        Log.e("getPicheadto", "" + mList.get(position).getPicheadto());
        // Without an avatar URL the default mipmap image is set directly. If the Glide load fails,
        // the default drawable is shown instead.
        if(!TextUtils.isEmpty(mList.get(position).getPicheadto())){
            Glide.with(context)
                    .load(mList.get(position).getPicheadto())
                    .error(R.drawable.default_head)
                    .into(holder.conversationIcon);
        }else {
            holder.conversationIcon.setImageResource(R.mipmap.default_head);
        }

        // A new listener replaces the previous one on every bind. It captures me and peer from
        // this bind, but reads the avatar from mList at click time using the bound position. The
        // peer id is also sent as toUserName, matching the title.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("fromUserId",me);
                intent.putExtra("toUserId",peer);
                intent.putExtra("toUserName",peer);
                intent.putExtra("toUserAvatar",mList.get(position).getPicheadto());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never called against it.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvMessage;
        TextView tvLastMsg;
        ImageView conversationIcon;
        UnreadCountTextView conversationUnread;
        LinearLayout llItem;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvMessage = itemView.findViewById(R.id.conversation_title);
            this.tvLastMsg = itemView.findViewById(R.id.conversation_last_msg);
            this.conversationIcon = itemView.findViewById(R.id.conversation_icon);
            this.conversationUnread = itemView.findViewById(R.id.conversation_unread);
            // The LinearLayout with id item_left receives the row's click listener.
            llItem = itemView.findViewById(R.id.item_left);
        }
    }

}
