/*
 * Sets the subclass's layout and title, then calls initView, so views can be looked up there;
 * mVideoView, once a subclass assigns it, is paused, resumed and released along with the screen.
 */
package com.privevel.pharmacy.activity.tiktok;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoView;
import com.privevel.pharmacy.R;

/**
 * Base of the video screens: the layout, then initView; the player follows the screen (paused
 * and resumed with it, released when it closes).
 */
public abstract class BaseActivity<T extends VideoView> extends AppCompatActivity {
    /**
     * Assigned by subclasses; every lifecycle hook skips it while null.
     */
    protected T mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setTitle(getTitleResId());
        initView();
    }

    protected void initView() {
    }

    protected abstract int getLayoutResId();

    protected int getTitleResId() {
        return R.string.app_name;
    }

    /**
     * Not called by this class; lets content draw under a transparent status bar. The translucent
     * flag is cleared and the bar-backgrounds flag set, as setStatusBarColor only takes effect
     * that way.
     */
    protected void setStatusBarTransparent() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player when the screen closes.
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
}
