/*
 * Hashes a string's UTF-8 bytes with MessageDigest's SHA-1 and writes the 20-byte digest out in
 * hex.
 */
package com.lorbebex.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a text.
 */
public class AeSimpleSha1 {

    /**
     * @return the SHA-1 digest of the UTF-8 bytes of text, as 40 lowercase hex digits
     */
    public static String sha1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] digest = md.digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The mask turns each signed byte into 0..255 and %02x pads it to two digits, so byte
            // -1 becomes ff and 10 becomes 0a.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
