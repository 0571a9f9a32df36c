package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for dkplayer's render view factory (see VideoView): makes the view the video is drawn
 * on.
 */
public abstract class RenderViewFactory {
    public abstract View createRenderView(Context context);
}
