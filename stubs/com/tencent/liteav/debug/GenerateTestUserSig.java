package com.tencent.liteav.debug;

/**
 * Stand-in for the TRTC demo's test UserSig: the same sig as the IM's, one SDKAppID for both.
 */
public class GenerateTestUserSig {

    public static String genTestUserSig(String userId) {
        return com.privevel.websocketim.signature.GenerateTestUserSig.genTestUserSig(userId);
    }
}
