/*
 * Hashes text with a salt appended and returns the MD5 digest as lowercase hex.
 */
package com.privevel.pharmacy.model;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encode {
    public static String md5(String text, String salt) {
        // Null or empty text returns "" without hashing, even when a salt is given.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The salt goes after the text, and a null salt appends "null".
            text += salt;
            byte[] digest = messageDigest.digest(text.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned. A value such as 0x0a gives "a", so a
                // zero is prepended to keep 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(hex);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }
}
