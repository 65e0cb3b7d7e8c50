package com.lorbebex.common.sql;

import java.util.UUID;

/**
 * Utilities for UUID conversions.
 * 
 */
public class UuidUtils {
    /**
     * This will create a hex String that MySQL can interpret as a binary using
     * the UUID object. It formats the String with 0x prefix and no dashes in
     * the UUID.
     * 
     * @param uuid
     *            UUID to be converted to a hex string.
     */
    public static String encodeToHexString(UUID uuid) {
        // Removing the dashes leaves 32 hex digits, so the result is "0x" followed by 32 digits.
        return "0x" + uuid.toString().replaceAll("-", "");
    }

    public static byte[] encodeToByteArray(UUID uuid) {
        return hexStringToByteArray(uuid.toString().replaceAll("-", ""));
    }

    /**
     * The input must have an even length. Each pair of hex digits becomes one byte, with the first
     * digit as the high four bits: "ff01" gives {-1, 1}.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Returns a new UUID constructed from the specified byte array.
     * 
     * @param bytes
     */
    public static UUID uuidFromBytes(byte[] bytes) {

        // The first 8 bytes form the most significant half, read big-endian, which is the order
        // encodeToByteArray produces. At least 16 bytes are required, and any extra bytes are
        // ignored.
        long msb = 0;
        long lsb = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xff stops the sign of a negative byte from spreading into the higher
            // bits.
            msb = (msb << 8) | (bytes[i] & 0xff);
        }
        for (int i = 8; i < 16; i++) {
            lsb = (lsb << 8) | (bytes[i] & 0xff);
        }
        return new UUID(msb, lsb);
    }

    /**
     * Converts a UUID to a String representation that SQLite can use as a
     * Binary literal for comparisons. For a MySQL hex literal use
     * encodeToHexString.
     */
    public static String encodeToSqliteString(UUID uuid) {
        // X'...' is SQLite's blob literal, so the UUID compares as 16 raw bytes.
        return "X'" + uuid.toString().replaceAll("-", "") + "'";

    }

}
