package com.tencent.liteav.demo.liveroom;

/**
 * Stand-in for the MLVB live-room engine (live streaming): only the type is named here.
 */
public class MLVBLiveRoom {
}
