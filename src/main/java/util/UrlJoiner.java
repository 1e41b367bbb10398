package util;

import android.text.TextUtils;

/**
 * Builds a name or address from its parts, as they are given (no separator is added).
 */
public final class UrlJoiner {
    private UrlJoiner() {
    }

    public static String join(String... parts) {
        return TextUtils.join("", parts);
    }
}
