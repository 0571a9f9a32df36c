/*
 * Adds a text view for each side to the bubble row holder, looked up by id once when the holder is
 * created.
 */
package com.privevel.websocketim.holder;

import android.view.View;
import android.widget.TextView;

import com.privevel.websocketim.R;

public class MessageTextHolder extends MessageBaseHolder {
    public TextView tvMessageRight;
    public TextView tvMessageleft;

    public MessageTextHolder(View itemView) {
        super(itemView);
        tvMessageRight = itemView.findViewById(R.id.tv_message_right);
        tvMessageleft = itemView.findViewById(R.id.tv_message_left);
    }
}
