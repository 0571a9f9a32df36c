package com.tencent.liteav.liveroom.ui.audience;

import com.tencent.liteav.demo.liveroom.ui.LiveRoomActivity;

/**
 * Stand-in for the TRTC audience screen (live streaming): the live-room stand-in.
 */
public class TCAudienceActivity extends LiveRoomActivity {
}
