package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Stand-in for dkplayer's control wrapper (see VideoView): what a component may do with the player.
 */
public class ControlWrapper {
    private final VideoView<?> player;

    ControlWrapper(VideoView<?> player) {
        this.player = player;
    }

    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }
}
