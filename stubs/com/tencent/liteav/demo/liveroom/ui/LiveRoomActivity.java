package com.tencent.liteav.demo.liveroom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the live-room screen (live streaming, which can't run here): it shows which room
 * it was opened for, by the extras liveid and mobile.
 */
public class LiveRoomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView room = new TextView(this);
        room.setText("直播间 " + getIntent().getStringExtra("liveid") + " " + getIntent().getStringExtra("mobile"));
        setContentView(room);
    }
}
