package util;

import android.text.TextUtils;

/**
 * Builds a file path from its parts, which carry their own separators.
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    public static String join(String... parts) {
        return TextUtils.join("", parts);
    }
}
