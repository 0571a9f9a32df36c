package com.dueeeke.videoplayer.controller;

import android.view.View;

/**
 * Stand-in for dkplayer's control component (see VideoView): a view on the video that hears the
 * play state.
 */
public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    void onPlayStateChanged(int playState);
}
