/*
 * Converts a hex string to bytes, taking two characters per byte.
 */
package com.altatix.cmorepaas.utils;

public class StringUtils {

    public static byte[] parseHexString(String hex) {
        // For odd lengths the last character is dropped, for example "abc" gives one byte.
        byte[] bytes = new byte[hex.length() / 2];
        for(int index = 0; index < bytes.length; ++index) {
            try {
                String sub = hex.substring(0, 2);
                hex = hex.substring(2);
                int value = Integer.parseInt(sub, 16);
                // Values above 128 wrap to negative, so "ff" gives -1. 128 itself also becomes
                // -128 through the cast.
                if(value > 128) {
                    value = value - 256;
                }
                bytes[index] = (byte) value;
            } catch (Exception e) {
                e.printStackTrace();
                return bytes;
            }
        }
        return bytes;
    }
}
