package com.tencent.liteav.liveroom.model;

import java.util.List;

/**
 * Stand-in for the TRTC live-room callbacks (see TRTCLiveRoom).
 */
public class TRTCLiveRoomCallback {
    public interface RoomInfoCallback {
        void onCallback(int code, String msg, List<TRTCLiveRoomDef.TRTCLiveRoomInfo> list);
    }
}
