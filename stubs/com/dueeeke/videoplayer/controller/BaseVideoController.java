package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for dkplayer's controller (see VideoView): it holds the control components and hands
 * each of them the play state; a private component's view is not added to the controller.
 */
public abstract class BaseVideoController extends FrameLayout {
    private final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();
    private ControlWrapper controlWrapper;
    private int playState;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
    }

    protected abstract int getLayoutId();

    public boolean showNetWarning() {
        return false;
    }

    public void setPlayer(VideoView<?> player) {
        controlWrapper = new ControlWrapper(player);
        for (IControlComponent component : components.keySet()) {
            component.attach(controlWrapper);
        }
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.put(component, isPrivate);
        if (controlWrapper != null) {
            component.attach(controlWrapper);
        }
        if (!isPrivate) {
            addView(component.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        component.onPlayStateChanged(playState);
    }

    public void setPlayState(int playState) {
        this.playState = playState;
        for (IControlComponent component : components.keySet()) {
            component.onPlayStateChanged(playState);
        }
    }
}
