/*
 * A control layer the player attaches to: it keeps the ControlWrapper given in attach, toggles
 * play on any tap, and shows or hides the iv_thumb child as the play state changes.
 */
package com.privevel.pharmacy.activity.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.privevel.pharmacy.R;

/**
 * The layer on a feed video: the cover until the video plays, and a tap that pauses and resumes.
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    private ControlWrapper controlWrapper;

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps before attach do nothing.
        setOnClickListener(v -> {
            if (controlWrapper != null) {
                controlWrapper.togglePlay();
            }
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only PLAYING and IDLE touch the cover; paused, buffering and other states leave it as it
        // was, so a paused video keeps its frame.
        if (playState == VideoView.STATE_PLAYING) {
            findViewById(R.id.iv_thumb).setVisibility(GONE);
        } else if (playState == VideoView.STATE_IDLE) {
            findViewById(R.id.iv_thumb).setVisibility(VISIBLE);
        }
    }
}
