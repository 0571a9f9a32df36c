package com.tencent.liteav.trtcvideocalldemo.ui;

import android.content.Context;

import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.trtcaudiocalldemo.ui.TRTCAudioCallActivity;

import java.util.List;

/**
 * Stand-in for the TRTC video-call screen: the voice-call stand-in, announcing type 2.
 */
public class TRTCVideoCallActivity extends TRTCAudioCallActivity {

    public TRTCVideoCallActivity() {
        callType = 2;
    }

    public static void startCallSomeone(Context context, List<UserModel> users) {
        context.startActivity(callIntent(context, TRTCVideoCallActivity.class, users));
    }
}
