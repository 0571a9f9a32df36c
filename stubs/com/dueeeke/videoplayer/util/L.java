package com.dueeeke.videoplayer.util;

import android.util.Log;

/**
 * Stand-in for dkplayer's log (see VideoView).
 */
public class L {
    public static void i(String msg) {
        Log.i("DKPlayer", msg);
    }
}
