package com.xinstall.model;

import java.util.Map;

/**
 * The params of the link the app was installed or opened from.
 */
public final class XAppData {
    private final String channelCode;
    private final Map<String, String> data;

    public XAppData(String channelCode, Map<String, String> data) {
        this.channelCode = channelCode;
        this.data = data;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Map<String, String> getData() {
        return data;
    }
}
