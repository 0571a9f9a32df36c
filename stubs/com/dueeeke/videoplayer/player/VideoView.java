package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.render.RenderViewFactory;

/**
 * Stand-in for dkplayer's VideoView (a video renderer, which can't run here): it keeps the url,
 * the looping flag and the play state, shows the render view, and tells its controller's
 * components each change of state. Nothing is decoded.
 */
public class VideoView<P> extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private String url;
    private boolean looping;
    private int state = STATE_IDLE;
    private RenderViewFactory renderViewFactory;
    private BaseVideoController controller;

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setRenderViewFactory(RenderViewFactory renderViewFactory) {
        this.renderViewFactory = renderViewFactory;
    }

    public void setVideoController(BaseVideoController controller) {
        this.controller = controller;
        controller.setPlayer(this);
        addView(controller);
    }

    /**
     * start moves straight from idle to STATE_PLAYING, since nothing is decoded here. dkplayer's
     * VideoView first reports its preparing and prepared states, and reports playing only once the
     * player has actually started.
     */
    public void start() {
        if (url == null) {
            return;
        }
        if (state == STATE_IDLE && renderViewFactory != null) {
            View render = renderViewFactory.createRenderView(getContext());
            addView(render, 0);
        }
        setState(STATE_PLAYING);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        if (state != STATE_IDLE && renderViewFactory != null && getChildCount() > 1) {
            removeViewAt(0);
        }
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
    }
}
