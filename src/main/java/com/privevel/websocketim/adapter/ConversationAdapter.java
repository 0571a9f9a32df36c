/*
 * Binds ConversationItemBean items to conversation-list rows. Each row shows the name as its
 * title, a last-message preview chosen by msg_type, an unread badge driven by push_num, and an
 * avatar loaded with Glide or a default image.
 */
package com.privevel.websocketim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privevel.websocketim.R;
import com.privevel.websocketim.base.BaseRecyclerAdapter;
import com.privevel.websocketim.bean.ConversationItemBean;
import com.privevel.websocketim.widget.UnreadCountTextView;

public class ConversationAdapter extends BaseRecyclerAdapter<ConversationItemBean> {

    /**
     * Kept so onBindDefaultViewHolder can pass it to Glide.with for avatar loads.
     */
    private Context context;

    public ConversationAdapter(Context context){
        super(context, 0);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.conversation_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ConversationItemBean item, int position) {
        // The cast holds because onCreateDefaultViewHolder returns this ViewHolder for every view
        // type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvMessage.setText(item.getName());

        // msg_type is joined with an empty string so the switch compares strings. Type 1 shows the
        // message body, and types 2 to 5 show a bracketed label. Any other value leaves tvLastMsg
        // untouched.
        switch (item.getMsg_type() + ""){
            case "1"://文本
                viewHolder.tvLastMsg.setText(item.getMsg());
                break;
            case "2"://图片
                viewHolder.tvLastMsg.setText("[图片]");
                break;
            case "3"://语音通话
                viewHolder.tvLastMsg.setText("[语音通话]");
                break;
            case "4"://视频
                viewHolder.tvLastMsg.setText("[视频通话]");
                break;
            case "5"://语音消息
                viewHolder.tvLastMsg.setText("[语音消息]");
                break;
        }
        // A count of zero hides the badge. Any other count, for example 3, shows it with the text
        // "3".
        if(item.getPush_num() == 0){
            viewHolder.conversationUnread.setVisibility(View.GONE);
        }else {
            viewHolder.conversationUnread.setVisibility(View.VISIBLE);
            viewHolder.conversationUnread.setText(item.getPush_num() + "");
        }
        // An empty or null avatar skips Glide and shows R.mipmap.default_head directly. A Glide
        // load that fails shows R.drawable.default_head instead.
        if(!TextUtils.isEmpty(item.getAvatar())){
            Glide.with(context)
                    .load(item.getAvatar())
                    .error(R.drawable.default_head)
                    .into(viewHolder.conversationIcon);
        }else {
            viewHolder.conversationIcon.setImageResource(R.mipmap.default_head);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvMessage;
        TextView tvLastMsg;
        ImageView conversationIcon;
        UnreadCountTextView conversationUnread;

        /**
         * Looks up the four row views once per inflated row, so each bind only sets values on
         * stored references.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.tvMessage = itemView.findViewById(R.id.conversation_title);
            this.tvLastMsg = itemView.findViewById(R.id.conversation_last_msg);
            this.conversationIcon = itemView.findViewById(R.id.conversation_icon);
            this.conversationUnread = itemView.findViewById(R.id.conversation_unread);
        }
    }

}
