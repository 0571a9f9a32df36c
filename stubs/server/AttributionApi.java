package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the install-attribution server: /xinstall/app/android/{appKey}/{init|report|wakeup}
 * answered as {"retCode", "retMsg", "map"}. The data file gives each app key its config and the
 * params of the link its installs came from; new installs get new ids, wake-ups answer the params
 * their link carries.
 */
final class AttributionApi {
    private final JsonObject apps;
    private int lastId;

    AttributionApi(JsonObject apps) {
        this.apps = apps == null ? new JsonObject() : apps;
    }

    synchronized MockResponse handle(String path, RecordedRequest request) {
        String[] parts = path.split("[/?]");
        String appKey = parts[4];
        String endpoint = parts[5];
        JsonObject app = apps.getAsJsonObject(appKey);
        if (app == null) {
            return answer("1002", "unknown appKey " + appKey, null, request);
        }
        JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        switch (endpoint) {
            case "init": {
                String installId = request.getHeader("installId");
                if (installId == null || installId.isEmpty()) {
                    installId = "xi" + (++lastId);
                }
                JsonObject config = app.getAsJsonObject("config").deepCopy();
                config.addProperty("installId", installId);
                JsonObject map = app.getAsJsonObject("install").deepCopy();
                map.addProperty("config", config.toString());
                return answer("0000", "ok", map, request);
            }
            case "report": {
                JsonArray events = body.getAsJsonArray("report");
                return answer("0000", "received " + events.size() + " from " + body.get("xinstallId"), null, request);
            }
            case "wakeup": {
                HttpUrl uri = HttpUrl.parse(body.get("uri").getAsString().replaceFirst("^[a-z]+://", "http://"));
                if (uri == null) {
                    return answer("1003", "bad uri", null, request);
                }
                JsonObject data = new JsonObject();
                for (String name : uri.queryParameterNames()) {
                    if (!name.equals("channelCode")) {
                        data.addProperty(name, uri.queryParameter(name));
                    }
                }
                JsonObject map = new JsonObject();
                map.addProperty("channelCode", uri.queryParameter("channelCode"));
                map.add("data", data);
                return answer("0000", "ok", map, request);
            }
            default:
                return answer("1004", "unknown endpoint " + endpoint, null, request);
        }
    }

    private MockResponse answer(String retCode, String retMsg, JsonObject map, RecordedRequest request) {
        JsonObject root = new JsonObject();
        root.addProperty("retCode", retCode);
        root.addProperty("retMsg", retMsg);
        if (map != null) {
            root.add("map", map);
        }
        String tid = request.getHeader("tid");
        return StandInServer.json(root).setHeader("tid", tid != null ? tid : "t" + (++lastId));
    }
}
