/*
 * Two independent helpers over a byte array: getMimeType compares its first bytes with fixed image
 * signatures, and getChecksum digests all of it.
 */
package com.draberen.reader.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What an avatar upload sends along with the image bytes: their type and checksum.
 */
public class AppUtils {

    /** The image type read from the bytes' signature; "application/octet-stream" when unknown. */
    public static String getMimeType(byte[] data) {
        // Checked in this order, and the first signature that matches decides: a PNG starts with
        // byte 0x89 then "PNG", a JPEG with 0xff 0xd8.
        if (startsWith(data, 0x89, 'P', 'N', 'G')) {
            return "image/png";
        } else if (startsWith(data, 0xff, 0xd8)) {
            return "image/jpeg";
        } else if (startsWith(data, 'G', 'I', 'F')) {
            return "image/gif";
        } else if (startsWith(data, 'R', 'I', 'F', 'F')) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    private static boolean startsWith(byte[] data, int... signature) {
        // Arrays shorter than the signature never match, so an empty array gives the octet-stream
        // type.
        if (data.length < signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            // & 0xff turns the signed byte into 0 to 255, so 0x89, stored as -119, equals the int
            // 0x89.
            if ((data[i] & 0xff) != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /** Lowercase hex md5 of the bytes. */
    public static String getChecksum(byte[] data) {
        try {
            // BigInteger drops leading zero bytes, and %032x pads back to 32 hex digits, so a
            // digest that starts with 0x00 still prints a leading "00".
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
