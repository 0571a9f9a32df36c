package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the chat's upload server: POST /index.php/api/common/upload keeps the multipart part
 * "file" and answers where it now is, as {"data":{"url"}} or, for a request that names an imagetype,
 * as {"status":0,"msg":url}; an empty or missing file is refused with status 1. GET /uploads/{name}
 * gives the file back.
 */
final class UploadApi {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    synchronized MockResponse handle(String path, RecordedRequest request) {
        if (request.getMethod().equals("GET") && path.startsWith("/uploads/")) {
            byte[] file = files.get(path.substring("/uploads/".length()));
            return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(file));
        }
        String type = request.getHeader("Content-Type");
        if (!request.getMethod().equals("POST") || type == null || !type.contains("boundary=")) {
            return StandInServer.json(status(1, "multipart/form-data with a file is needed")).setResponseCode(400);
        }
        // ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged.
        String body = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new LinkedHashMap<>();
        String fileName = null;
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find()) {
                parts.put(name.group(1), part.substring(end + 4, part.length() - 2));
                if (name.group(1).equals("file")) {
                    fileName = name.group(2);
                }
            }
        }
        if (!parts.containsKey("file") || parts.get("file").isEmpty()) {
            return StandInServer.json(status(1, "no file"));
        }
        String stored = (files.size() + 1) + "-" + (fileName == null ? "file" : fileName);
        files.put(stored, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
        String url = "http://chat.example/uploads/" + stored;
        if (parts.containsKey("imagetype")) {
            return StandInServer.json(status(0, url));
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return StandInServer.json(answer);
    }

    private static JsonObject status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }
}
