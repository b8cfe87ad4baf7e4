/*
 * Hex digest helpers: SHA-512 and HMAC-SHA1, both rendered as lowercase hex through
 * convertByteToHexadecimal, with hashCalculatorHash choosing between them by whether a key is
 * given. A shared singleton is exposed as INSTANCE.
 */
package com.peltelio.payu;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

public final class HashUtil {
    public static final HashUtil INSTANCE = new HashUtil();

    /**
     * Unlike the activity's version, this throws NoSuchAlgorithmException to the caller instead of
     * returning an empty string.
     */
    public final String sha512Hex(String text) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
        messageDigest.update(text.getBytes(Charsets.UTF_8));
        return convertByteToHexadecimal(messageDigest.digest());
    }

    /**
     * Returns null on any failure, e.g. a null key throws inside the try and is caught, so callers
     * must check for null.
     */
    public final String hmacSha1Hex(String text, String key) {
        try {
            Charset charset = Charsets.UTF_8;
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(charset), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            return convertByteToHexadecimal(mac.doFinal(text.getBytes(charset)));
        } catch (Exception unused) {
            return null;
        }
    }

    // SHA-512 of text + salt when no key is given, otherwise HMAC-SHA1 of text with the key
    public final String hashCalculatorHash(String text, String salt, String key) throws NoSuchAlgorithmException {
        // A null or empty key selects SHA-512 of text followed directly by salt, e.g. "a|b" with
        // salt "s" digests "a|bs" with no separator.
        if (key == null || key.length() == 0) {
            return sha512Hex(text + salt);
        }
        return hmacSha1Hex(text, key);
    }

    /**
     * Pads each byte to two hex digits, e.g. 5 becomes "05".
     */
    public final String convertByteToHexadecimal(byte[] byteArray) {
        StringBuilder hexString = new StringBuilder();
        for (byte aHashMd5 : byteArray) {
            String hex = Integer.toHexString(aHashMd5 & 255);
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Bit 4 of mask means the key was omitted, which forces the SHA-512 path.
     */
    public static String hashCalculatorHash$default(HashUtil hashUtil, String text, String salt, String key, int mask, Object marker) throws NoSuchAlgorithmException {
        if ((mask & 4) != 0) {
            key = null;
        }
        return hashUtil.hashCalculatorHash(text, salt, key);
    }
}
