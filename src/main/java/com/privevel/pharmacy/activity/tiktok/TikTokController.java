/*
 * A video controller for the vertical video feed that gives the base controller a layout id of 0
 * and answers false when asked whether to show a network warning. Its three constructors only
 * forward to the base class.
 */
package com.privevel.pharmacy.activity.tiktok;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * 抖音视频播放示例的自定义控制器。
 * Custom VideoController
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        super(context);
    }

    public TikTokController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

}
