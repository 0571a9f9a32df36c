package com.tencent.liteav.trtcaudiocalldemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.login.UserModel;

import java.util.List;

/**
 * Stand-in for the TRTC voice-call screen, a calling service that can't be had here: it shows whom
 * it calls; nobody answers, so hanging up ends a call that never connected. The end is announced
 * as the chat expects: broadcast com.privevel.websocketim.my_broadcast with the type (1 voice,
 * 2 video) and the talk time in seconds.
 */
public class TRTCAudioCallActivity extends Activity {
    protected int callType = 1;
    private boolean ended;

    public static void startCallSomeone(Context context, List<UserModel> users) {
        context.startActivity(callIntent(context, TRTCAudioCallActivity.class, users));
    }

    protected static Intent callIntent(Context context, Class<?> screen, List<UserModel> users) {
        return new Intent(context, screen).putExtra("userName", users.get(0).userName)
                .putExtra("userId", users.get(0).userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView callee = new TextView(this);
        callee.setText("正在呼叫 " + getIntent().getStringExtra("userName"));
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> finish());
        screen.addView(callee);
        screen.addView(hangUp);
        setContentView(screen);
    }

    @Override
    public void finish() {
        if (!ended) {
            ended = true;
            sendBroadcast(new Intent("com.privevel.websocketim.my_broadcast").putExtra("type", callType)
                    .putExtra("time", 0), "com.privevel.websocketim.MY_BROADCAST");
        }
        super.finish();
    }
}
