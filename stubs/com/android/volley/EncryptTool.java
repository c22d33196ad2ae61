// Stand-in for com.android.volley.EncryptTool, added by the maker to its Volley fork (the fork is
// not obtainable). The scheme here is this project's own choice and the local stand-in server
// (standin.LocalServer) reverses it:
//   key      = 16 random characters [0-9A-Za-z]
//   url      = <scheme>://<host:port>/_enc/<payload>
//   payload  = URL-safe Base64 (no padding) of AESCrypt.encrypt(<original path + query>, key, IV)
//   header   = csrf-token: <key>
// The host stays readable so the request can be routed; path and query are hidden.
package com.android.volley;

import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;

import java.security.SecureRandom;

/**
 * Encrypts the path and query of a URL with a per-request random key.
 */
public class EncryptTool {

    private static final String TAG = "DBT-EncryptTool";

    /** Path segment that marks an encrypted URL. */
    static final String ENCRYPT_PATH_PREFIX = "/_enc/";
    /** Header that carries the random key. */
    static final String TOKEN_HEADER = "csrf-token";
    static final String IV = "0000000000000000";

    private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final int KEY_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A fresh 16-character key for one request. */
    public static String getRandomKey() {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Returns fullUrl with its path and query replaced by the encrypted form; scheme, host and port
     * are kept. On an encryption failure the URL is returned unchanged.
     */
    public static String getEncryptUrlPathFromOrigin(String fullUrl, String key) {
        if (fullUrl == null || key == null) {
            return fullUrl;
        }
        int schemeEnd = fullUrl.indexOf("://");
        int pathStart = fullUrl.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        String origin = pathStart < 0 ? fullUrl : fullUrl.substring(0, pathStart);
        String pathAndQuery = pathStart < 0 ? "/" : fullUrl.substring(pathStart);
        String cipher = AESCrypt.encrypt(pathAndQuery, key, IV);
        if (cipher == null || cipher.length() == 0) {
            DBTLogger.LogE(TAG, "encrypt url failed: " + fullUrl);
            return fullUrl;
        }
        String payload = cipher.replaceAll("\\s", "").replace('+', '-').replace('/', '_').replace("=", "");
        return origin + ENCRYPT_PATH_PREFIX + payload;
    }
}
