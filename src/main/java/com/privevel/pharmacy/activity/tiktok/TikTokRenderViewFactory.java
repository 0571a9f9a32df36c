/*
 * Supplies the player with a new TextureView per render; create just returns a fresh factory.
 */
package com.privevel.pharmacy.activity.tiktok;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.dueeeke.videoplayer.render.RenderViewFactory;

/**
 * The surface the feed's videos are drawn on.
 */
public class TikTokRenderViewFactory extends RenderViewFactory {

    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    @Override
    public View createRenderView(Context context) {
        // A TextureView moves and fades with its view hierarchy, unlike a SurfaceView.
        return new TextureView(context);
    }
}
