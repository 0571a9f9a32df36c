package com.tencent.liteav.liveroom.model;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TRTC live-room service (live streaming, which can't be had here): no room is
 * live, so every query answers an empty list.
 */
public class TRTCLiveRoom {
    private static final TRTCLiveRoom instance = new TRTCLiveRoom();

    public static TRTCLiveRoom sharedInstance(Context context) {
        return instance;
    }

    public void getRoomInfos(List<Integer> roomIds, TRTCLiveRoomCallback.RoomInfoCallback callback) {
        callback.onCallback(0, "no live service", Collections.emptyList());
    }
}
