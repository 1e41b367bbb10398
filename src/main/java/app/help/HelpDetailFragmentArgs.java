/*
 * Reads five required int arguments, title, des, gif, des2 and gif2, from a Bundle into a map and
 * exposes them through typed getters. fromBundle checks the keys in that fixed order and throws
 * IllegalArgumentException naming the first missing one, so an instance it returns holds all five.
 * equals, hashCode and toString all read the values back through the getters.
 */
package app.help;

import android.os.Bundle;

import java.util.HashMap;

public class HelpDetailFragmentArgs {
    /**
     * Keyed by argument name with Integer values; it is public and mutable, and each getter
     * unboxes its entry, so a missing key throws NullPointerException there.
     */
    public final HashMap values = new HashMap();

    public static HelpDetailFragmentArgs fromBundle(Bundle bundle) {
        HelpDetailFragmentArgs bundleTmp = new HelpDetailFragmentArgs();
        // Sets this class's loader on the bundle before any key is read, so unparceling uses it.
        bundle.setClassLoader(HelpDetailFragmentArgs.class.getClassLoader());
        // Each nested check runs only after the previous key is found; e.g. a bundle holding title
        // and des but no gif stores two values, then throws for gif.
        if (bundle.containsKey("title")) {
            int title = bundle.getInt("title");
            bundleTmp.values.put("title", Integer.valueOf(title));
            if (bundle.containsKey("des")) {
                int des = bundle.getInt("des");
                bundleTmp.values.put("des", Integer.valueOf(des));
                if (bundle.containsKey("gif")) {
                    int gif = bundle.getInt("gif");
                    bundleTmp.values.put("gif", Integer.valueOf(gif));
                    if (bundle.containsKey("des2")) {
                        int des2 = bundle.getInt("des2");
                        bundleTmp.values.put("des2", Integer.valueOf(des2));
                        if (bundle.containsKey("gif2")) {
                            int gif2 = bundle.getInt("gif2");
                            bundleTmp.values.put("gif2", Integer.valueOf(gif2));
                            return bundleTmp;
                        }
                        throw new IllegalArgumentException("Required argument \"gif2\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Required argument \"des2\" is missing and does not have an android:defaultValue");
                }
                throw new IllegalArgumentException("Required argument \"gif\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Required argument \"des\" is missing and does not have an android:defaultValue");
        }
        throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
    }

    public int getTitle() {
        // Casts and unboxes the stored Integer; a missing key returns null from the map and fails
        // on unboxing.
        return ((Integer) this.values.get("title")).intValue();
    }

    public int getDes() {
        return ((Integer) this.values.get("des")).intValue();
    }

    public int getGif() {
        return ((Integer) this.values.get("gif")).intValue();
    }

    public int getDes2() {
        return ((Integer) this.values.get("des2")).intValue();
    }

    public int getGif2() {
        return ((Integer) this.values.get("gif2")).intValue();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || HelpDetailFragmentArgs.class != object.getClass()) {
            return false;
        }
        HelpDetailFragmentArgs that = (HelpDetailFragmentArgs) object;
        // For each key, presence must match on both sides and then the int value must match; the
        // first difference returns false.
        if (this.values.containsKey("title") != that.values.containsKey("title") || getTitle() != that.getTitle() || this.values.containsKey("des") != that.values.containsKey("des") || getDes() != that.getDes() || this.values.containsKey("gif") != that.values.containsKey("gif") || getGif() != that.getGif() || this.values.containsKey("des2") != that.values.containsKey("des2") || getDes2() != that.getDes2() || this.values.containsKey("gif2") != that.values.containsKey("gif2") || getGif2() != that.getGif2()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Expands to (title+31)*31^4 + des*31^3 + gif*31^2 + des2*31 + gif2 with int wraparound;
        // e.g. all five values 0 gives 31^5 = 28629151.
        return ((((((((getTitle() + 31) * 31) + getDes()) * 31) + getGif()) * 31) + getDes2()) * 31) + getGif2();
    }

    @Override
    public String toString() {
        // The label printed is ProjectEditorHelpDetailFragmentArgs rather than this class's own
        // name, so log searches by class name will not match it.
        return "ProjectEditorHelpDetailFragmentArgs{title=" + getTitle() + ", des=" + getDes() + ", gif=" + getGif() + ", des2=" + getDes2() + ", gif2=" + getGif2() + "}";
    }
}
