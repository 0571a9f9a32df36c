package com.privevel.websocketim.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.privevel.websocketim.R;

/**
 * A chat bubble row: the peer's side on the left, the user's own on the right, each with its
 * avatar.
 */
public class MessageBaseHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rlLeft;
    public RelativeLayout rlRight;
    public ImageView conversationIconLeft;
    public ImageView conversationIconRight;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        rlLeft = itemView.findViewById(R.id.rl_left);
        rlRight = itemView.findViewById(R.id.rl_right);
        conversationIconLeft = itemView.findViewById(R.id.conversation_icon_left);
        conversationIconRight = itemView.findViewById(R.id.conversation_icon_right);
    }
}
