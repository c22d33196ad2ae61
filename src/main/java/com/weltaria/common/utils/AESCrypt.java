/*
 * Encrypts and decrypts text with AES; both directions go through createCipher, so the same key
 * and iv strings give the same key bytes, mode and iv on both sides. deriveKey turns the key
 * string into raw AES key bytes. createCipher picks ECB or CBC by whether an iv is given. The
 * public methods convert between UTF-8 text and Base64.
 */
package com.weltaria.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for text, using only java.* and javax.* so that it also runs outside Android (the local
 * stand-in servers use this class).
 * <ul>
 * <li>Key: the UTF-8 bytes of the key string when they are 16, 24 or 32 bytes long; any other
 * string is turned into a 32-byte key with SHA-256 of its UTF-8 bytes.</li>
 * <li>With an iv: AES/CBC/PKCS5Padding; the iv is the UTF-8 bytes of the iv string, cut or
 * zero-padded to 16 bytes.</li>
 * <li>Without an iv (null or ""): AES/ECB/PKCS5Padding.</li>
 * <li>Cipher text is standard Base64 (decoding also accepts line breaks).</li>
 * </ul>
 * Neither method throws: failures give "".
 */
public class AESCrypt {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * @return Base64 cipher text of the UTF-8 bytes of data (null data counts as ""), or "" on
     * failure
     */
    public static String encrypt(String data, String key, String iv) {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key, iv);
            // Null data is encrypted as "", so null and "" give the same cipher text.
            byte[] plain = (data == null ? "" : data).getBytes(UTF8);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return the plain text, or "" when data is null, not Base64, or does not decrypt with this
     * key and iv
     */
    public static String decrypt(String data, String key, String iv) {
        if (data == null) {
            return "";
        }
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key, iv);
            // Trimmed first so that surrounding spaces do not break decoding; a wrong key, a wrong
            // iv or bad padding makes doFinal throw, which ends in "".
            byte[] plain = cipher.doFinal(base64Decode(data.trim()));
            return new String(plain, UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes standard Base64, ignoring line breaks. Null gives an empty array.
     *
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] base64Decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.getMimeDecoder().decode(data);
    }

    private static Cipher createCipher(int mode, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(deriveKey(key), "AES");
        Cipher cipher;
        if (iv == null || iv.length() == 0) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The length check counts chars but the bytes are what is used. Example: iv "abc"
            // gives 3 bytes followed by 13 zeros, and a 20-byte iv keeps only its first 16.
            cipher.init(mode, keySpec, new IvParameterSpec(Arrays.copyOf(iv.getBytes(UTF8), 16)));
        }
        return cipher;
    }

    private static byte[] deriveKey(String key) throws Exception {
        byte[] raw = (key == null ? "" : key).getBytes(UTF8);
        // Example: a 16-byte key string is used as it is (AES-128), while a 10-byte one is hashed
        // to 32 bytes (AES-256). A null key counts as "".
        if (raw.length == 16 || raw.length == 24 || raw.length == 32) {
            return raw;
        }
        return MessageDigest.getInstance("SHA-256").digest(raw);
    }
}
