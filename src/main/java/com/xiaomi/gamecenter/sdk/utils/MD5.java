/*
 * Gives MD5 digests, raw or as lowercase hex, and toHex is package-private so HmacSHA1Encryption
 * shares it. A missing algorithm surfaces as IllegalStateException.
 */
package com.xiaomi.gamecenter.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of data as 32 lowercase hex characters.
     */
    public static String encodeToHex(byte[] data) {
        return toHex(digest(data));
    }

    public static String encodeToString(byte[] data) {
        return encodeToHex(data);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xff keeps byte -1 from sign-extending, so it prints as ff, and %02x pads 10
            // to 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
