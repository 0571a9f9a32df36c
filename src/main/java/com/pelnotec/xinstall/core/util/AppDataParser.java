/*
 * Turns the JSON of install or wake-up params into an XAppData that holds the channel code and a
 * map of strings.
 */
package com.pelnotec.xinstall.core.util;

import com.xinstall.model.XAppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 解析安装/唤醒参数：{"channelCode": "...", "data": {"key": "value", ...}}.
 */
public final class AppDataParser {

    public static XAppData parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Map<String, String> data = new HashMap<>();
        JSONObject params = root.optJSONObject("data");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString stores every value as text, so {"n": 5} becomes "5". A missing or
                // non-object data field leaves the map empty.
                data.put(key, params.optString(key));
            }
        }
        return new XAppData(root.optString("channelCode"), data);
    }
}
