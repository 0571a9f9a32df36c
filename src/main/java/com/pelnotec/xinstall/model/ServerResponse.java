/*
 * Turns the server's JSON reply into a result code, message, config string and the remaining map
 * data.
 */
package com.pelnotec.xinstall.model;

import com.pelnotec.xinstall.core.net.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应
 */
public final class ServerResponse {

    public int code;
    public String retCode;
    public String message;
    public String mapJson;
    public String config;
    public String data;
    public String tid;

    public ServerResponse() {
    }

    public ServerResponse(int code, String retCode) {
        this.code = code;
        this.retCode = retCode;
    }

    public static ServerResponse parse(String json) {
        ServerResponse response = new ServerResponse();
        try {
            JSONObject root = new JSONObject(json);
            // A reply with no retCode field is read as 1001 and so takes the failure path below.
            String retCode = root.optString("retCode", "1001");
            if (retCode.equals("0000")) {
                response.code = ResultCode.SUCCESS;
                response.retCode = "0000";
                if (root.has("retMsg") && !root.isNull("retMsg")) {
                    response.message = root.optString("retMsg");
                }
                // Example: map {"config":"c","a":1} gives config c and mapJson {"a":1}, since
                // config is removed before the map is written back as text.
                if (root.has("map") && !root.isNull("map")) {
                    JSONObject map = root.optJSONObject("map");
                    if (map.has("config") && !map.isNull("config")) {
                        response.config = map.optString("config");
                        map.remove("config");
                    }
                    response.mapJson = map.toString();
                }
            } else {
                // A non-success code that still carries a config is treated as success with only
                // the config filled in; any other is a failure carrying the server's code and text.
                JSONObject map = root.optJSONObject("map");
                if (map != null && map.has("config") && !map.isNull("config")) {
                    response.code = ResultCode.SUCCESS;
                    response.retCode = "0000";
                    response.config = map.optString("config");
                } else {
                    response.code = ResultCode.FAILURE;
                    response.retCode = "1000";
                    // Example: retCode 2003 with retMsg bad gives message "2003 : bad"; if retMsg
                    // is missing, optString gives an empty string, so the message is "2003 : ".
                    response.message = retCode + " : " + root.optString("retMsg");
                }
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object yields null instead of a response, so callers must
            // check for null.
            return null;
        }
    }
}
