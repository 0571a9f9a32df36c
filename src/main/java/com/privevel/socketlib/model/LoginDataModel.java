package com.privevel.socketlib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A request about the user's session: band, get_chatLog, band_next, chat_back, unpushmsg (with
 * the peer) and get_contact (without).
 */
public class LoginDataModel {
    private String type;
    @SerializedName("from_uid")
    private String fromUid;
    @SerializedName("to_uid")
    private String toUid;

    public LoginDataModel(String type, String fromUid) {
        this(type, fromUid, null);
    }

    public LoginDataModel(String type, String fromUid, String toUid) {
        this.type = type;
        this.fromUid = fromUid;
        this.toUid = toUid;
    }
}
