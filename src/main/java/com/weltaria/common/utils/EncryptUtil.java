/*
 * Two stateless helpers over UTF-8 bytes: DBT_EasyEncrypt XORs with a repeating three-byte key and
 * emits URL-safe Base64, and getMD5String hashes to lower-case hex. Neither keeps state between
 * calls, so both can be called from any thread.
 */
package com.weltaria.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Light obfuscation and hashing for request payloads and logs. Uses only java.* so that the
 * local stand-in servers can mirror it.
 */
public class EncryptUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** XOR key of {@link #DBT_EasyEncrypt(String)}: the ASCII bytes of "dbt". */
    private static final byte[] EASY_KEY = {'d', 'b', 't'};

    /**
     * Reversible obfuscation: take the UTF-8 bytes of the text, XOR byte i with
     * EASY_KEY[i % 3] (the bytes of "dbt"), and encode the result as URL-safe Base64 without
     * padding (RFC 4648 section 5: '-' and '_' instead of '+' and '/', no '='), so the value can
     * go into a query string or form body as it is. To undo: URL-safe Base64 decode, then the
     * same XOR. Null gives "".
     */
    public static String DBT_EasyEncrypt(String text) {
        if (text == null) {
            return "";
        }
        byte[] bytes = text.getBytes(UTF8);
        for (int i = 0; i < bytes.length; i++) {
            // The key index wraps with i % 3, so byte 3 uses key byte 0 again; for example 'a'
            // (0x61) at index 0 becomes 0x61 ^ 0x64 = 0x05.
            bytes[i] = (byte) (bytes[i] ^ EASY_KEY[i % EASY_KEY.length]);
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * MD5 of the UTF-8 bytes of the text as 32 lower-case hex digits. Null counts as "".
     */
    public static String getMD5String(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((text == null ? "" : text).getBytes(UTF8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask after the shift drops the sign extension of negative bytes: 0xA5 gives
                // high nibble a and low nibble 5, so each byte yields exactly two lower-case
                // digits and the result is always 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform provides MD5.
            return "";
        }
    }
}
