package com.tencent.liteav.login.model;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TRTC room directory (live streaming, which can't be had here): no room is
 * listed.
 */
public class RoomManager {
    private static final RoomManager instance = new RoomManager();

    public interface GetRoomListCallback {
        void onSuccess(List<String> roomIdList);

        void onFailed(int code, String msg);
    }

    public static RoomManager getInstance() {
        return instance;
    }

    public void getRoomList(String type, GetRoomListCallback callback) {
        callback.onSuccess(Collections.emptyList());
    }
}
