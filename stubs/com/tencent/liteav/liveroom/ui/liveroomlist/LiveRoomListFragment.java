package com.tencent.liteav.liveroom.ui.liveroomlist;

/**
 * Stand-in for the live-room list (see TRTCLiveRoom): only its room entry is named here.
 */
public class LiveRoomListFragment {
    public static class RoomInfo {
        public String anchorId;
        public String anchorName;
        public String roomName;
        public String roomId;
        public String coverUrl;
        public int audiencesNum;
    }
}
