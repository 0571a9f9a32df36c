package com.privevel.websocketim.signature;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A test UserSig for signing in to IM: the SDKAppID, the user id and the expiry, hashed. Only for
 * trying the app out; a real app gets the sig from its server.
 */
public class GenerateTestUserSig {
    public static final int SDKAPPID = 0;
    private static final long EXPIRETIME = 604800;

    public static String genTestUserSig(String userId) {
        String content = SDKAPPID + ":" + userId + ":" + (System.currentTimeMillis() / 1000 + EXPIRETIME);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
