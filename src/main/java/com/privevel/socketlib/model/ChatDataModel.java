package com.privevel.socketlib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A frame from the chat server: its kind (band, chatsend, chatrev), a status "1" ok or "0" failed,
 * the text, and for a received message its kind and the two users.
 */
public class ChatDataModel {
    private String type;
    private String status;
    private String msg;
    private String msgType;
    private FromInfo from_info;
    private ToInfo to_info;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public FromInfo getFrom_info() {
        return from_info;
    }

    public ToInfo getTo_info() {
        return to_info;
    }

    /** The kind a frame names in its "type" field; a frame that is not a JSON object is its own kind. */
    public static String typeOf(String frame) throws JSONException {
        return frame.startsWith("{") ? new JSONObject(frame).optString("type") : frame;
    }

    public static class FromInfo {
        private String from_uid;
        private String from_name;
        private String from_avatar;

        public String getFrom_uid() {
            return from_uid;
        }

        public String getFrom_name() {
            return from_name;
        }

        public String getFrom_avatar() {
            return from_avatar;
        }
    }

    public static class ToInfo {
        private String to_avatar;

        public String getTo_avatar() {
            return to_avatar;
        }
    }
}
