/*
 * Adds an image view for each side to the bubble row holder, the right for the user's own message
 * and the left for the peer's.
 */
package com.privevel.websocketim.holder;

import android.view.View;
import android.widget.ImageView;

import com.privevel.websocketim.R;

public class MessageImageHolder extends MessageBaseHolder {
    public ImageView imgRight;
    public ImageView imgLeft;

    public MessageImageHolder(View itemView) {
        super(itemView);
        imgRight = itemView.findViewById(R.id.img_right);
        imgLeft = itemView.findViewById(R.id.img_left);
    }
}
