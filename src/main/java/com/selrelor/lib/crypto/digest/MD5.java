/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and hex-encodes each byte.
 */
package com.selrelor.lib.crypto.digest;

import java.security.MessageDigest;

/**
 * MD5 digest of a string as 32 lower-case hex characters.
 */
public class MD5 {

    public static String getMD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The & 0xff makes the byte unsigned, so -1 becomes "ff" rather than a negative
                // number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null str, returns an empty string.
            return "";
        }
    }
}
