/*
 * Plays the video at the url extra full-screen as soon as the screen opens.
 */
package com.privevel.pharmacy.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Plays one short video, the extra url.
 */
public class ShortVideoActivity extends AppCompatActivity {
    private VideoView<?> videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView<>(this);
        setContentView(videoView);
        videoView.setUrl(getIntent().getStringExtra("url"));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed, so playback stops and its resources
        // are freed.
        videoView.release();
    }
}
