package com.tencent.qcloud.tim.uikit.component.face;

/**
 * Stand-in for TUIKit's emoji (see FaceManager): its text form "[name]" and its image.
 */
public class Emoji {
    private final String filter;
    private final int icon;

    public Emoji(String filter, int icon) {
        this.filter = filter;
        this.icon = icon;
    }

    public String getFilter() {
        return filter;
    }

    public int getIcon() {
        return icon;
    }
}
