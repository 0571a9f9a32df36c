package com.tencent.liteav.liveroom.model;

/**
 * Stand-in for the TRTC live-room types (live streaming, see TRTCLiveRoom).
 */
public class TRTCLiveRoomDef {
    public static class TRTCLiveRoomInfo {
        public int roomId;
        public String roomName;
        public String coverUrl;
        public String ownerId;
        public String ownerName;
        public int memberCount;
    }
}
