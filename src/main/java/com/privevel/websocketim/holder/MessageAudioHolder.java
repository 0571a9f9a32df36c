/*
 * Holds the views of a voice-clip bubble row. MessageBaseHolder finds the two sides and their
 * avatars, and this class adds each side's play icon and content area, all looked up by id once
 * when the row is created.
 */
package com.privevel.websocketim.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privevel.websocketim.R;

public class MessageAudioHolder extends MessageBaseHolder {
    public ImageView imgAudioPlayRight;
    public ImageView imgAudioPlayLeft;
    public RelativeLayout llAudioContentRight;
    public RelativeLayout llAudioContentLeft;

    public MessageAudioHolder(View itemView) {
        super(itemView);
        imgAudioPlayRight = itemView.findViewById(R.id.img_audio_play_right);
        imgAudioPlayLeft = itemView.findViewById(R.id.img_audio_play_left);
        llAudioContentRight = itemView.findViewById(R.id.ll_audio_content_right);
        llAudioContentLeft = itemView.findViewById(R.id.ll_audio_content_left);
    }
}
