package com.taldatec.util;

/**
 * Base64 text of bytes. Lines break every 76 characters unless DONT_BREAK_LINES is given.
 */
public class Base64 {
    public static final int DONT_BREAK_LINES = 8;

    public static String encodeBytes(byte[] source, int options) {
        if ((options & DONT_BREAK_LINES) != 0) {
            return java.util.Base64.getEncoder().encodeToString(source);
        }
        return java.util.Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(source);
    }
}
