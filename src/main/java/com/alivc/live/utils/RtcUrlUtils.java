package com.alivc.live.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads and checks RTC URLs of the form
 * {@code artc://<host>/<path>/<channelId>?sdkAppId=..&userId=..&timestamp=..&token=..}.
 */
public class RtcUrlUtils {

    private static final String KEY_CHANNEL_ID = "channelId";
    private static final Pattern ID_PATTERN = Pattern.compile("[A-Za-z0-9_-]{1,64}");

    /**
     * The query's key/value pairs, plus the last path segment under "channelId" (a query
     * "channelId" wins). Values are kept as written; a null or empty URL gives an empty map.
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) return params;

        int queryStart = url.indexOf('?');
        String path = queryStart >= 0 ? url.substring(0, queryStart) : url;
        int scheme = path.indexOf("://");
        int slash = path.lastIndexOf('/');
        if (slash > scheme + 2) {
            params.put(KEY_CHANNEL_ID, path.substring(slash + 1));
        }
        if (queryStart < 0) return params;

        for (String pair : url.substring(queryStart + 1).split("&")) {
            int equalsAt = pair.indexOf('=');
            if (equalsAt > 0) {
                params.put(pair.substring(0, equalsAt), pair.substring(equalsAt + 1));
            }
        }
        return params;
    }

    public static String getChannelId(Map<String, String> params) {
        return params == null ? null : params.get(KEY_CHANNEL_ID);
    }

    /**
     * 0 for a missing or non-numeric value, which checkAuthParams refuses.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when every string is non-empty and the timestamp is positive.
     */
    public static boolean checkAuthParams(String channelId, String userId, String appId, String token, long timestamp) {
        return !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(token) && timestamp > 0;
    }

    /**
     * Letters, digits, '-' and '_', 1 to 64 characters.
     */
    public static boolean isValidId(String id) {
        return id != null && ID_PATTERN.matcher(id).matches();
    }

    /**
     * Lower-case hex of the MD5 digest of the UTF-8 bytes.
     */
    public static String hashString(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
