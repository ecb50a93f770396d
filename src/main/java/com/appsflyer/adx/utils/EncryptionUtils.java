package com.appsflyer.adx.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Wraps request and response bodies. The SDK's cipher key is not in the source, so the two
 * directions are Base64, each the inverse of the other.
 */
public class EncryptionUtils {

    public String encrypt(String text) {
        // NO_WRAP keeps the output on one line; decrypt reads it with the same flag.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Returns bytes, not text; malformed Base64 throws IllegalArgumentException.
     */
    public byte[] decrypt(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
