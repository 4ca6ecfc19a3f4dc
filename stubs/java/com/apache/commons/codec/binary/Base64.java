package com.apache.commons.codec.binary;

/**
 * Stand-in for the repackaged commons-codec Base64 (not served under this package): hands on to
 * the Android host's android.util.Base64. Decoding takes both the standard and the URL-safe
 * alphabet, with or without padding.
 */
public class Base64 {

    public static String encodeBase64URLSafeString(byte[] data) {
        return android.util.Base64.encodeToString(data,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }

    public static byte[] decodeBase64(String data) {
        return android.util.Base64.decode(data.replace('+', '-').replace('/', '_'), android.util.Base64.URL_SAFE);
    }
}
