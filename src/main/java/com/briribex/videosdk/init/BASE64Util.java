package com.briribex.videosdk.init;

import java.util.Base64;

/**
 * Base64 text to bytes for the licence check.
 */
public class BASE64Util {
    private BASE64Util() {
    }

    /**
     * Line breaks and other characters outside the Base64 alphabet are skipped, so wrapped key
     * text decodes. Text that still is not Base64 gives no bytes, which no signature matches.
     */
    public static byte[] decodeToBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
