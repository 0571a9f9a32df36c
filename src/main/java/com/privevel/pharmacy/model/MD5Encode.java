package com.privevel.pharmacy.model;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encode {
    /**
     * Salt is appended after the text before hashing; empty or null text returns "" whatever the
     * salt.
     */
    public static String md5(String text, String salf) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            text += salf;
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            byte[] messageDigest2 = messageDigest.digest(text.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : messageDigest2) {
                // Masking keeps negative bytes positive; a byte of 0x0a gives "a", padded to "0a",
                // keeping 32 hex chars.
                String shaHex = Integer.toHexString(b & 0xff);
                if (shaHex.length() == 1) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(shaHex);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
