package com.xiaomi.gamecenter.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HmacSHA1Encryption {

    /**
     * No caller gives a key, so this is the SHA-1 of data as lowercase hex.
     */
    public static String encode(byte[] data) {
        try {
            // SHA-1 gives 20 bytes, so the string is 40 hex characters.
            return MD5.toHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
