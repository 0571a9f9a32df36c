package com.pelnotec.xinstall.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a stored value into text that fits a MediaStore title, and back.
 */
public final class Codec {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
    }
}
