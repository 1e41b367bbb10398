/*
 * Holds the five integer arguments title, des, gif, des2 and gif2 for the help detail screen, in a
 * private HashMap keyed by those names. An instance comes from fromBundle, which reads a Bundle
 * and rejects one that lacks any key, or from the nested Builder, which takes all five values up
 * front. toBundle writes the values back under the same keys, so fromBundle(toBundle()) gives an
 * equal object. The getters, equals, hashCode and toString all read that same map, and every
 * construction path fills all five keys before an instance is handed out.
 */
package com.briribex.android.velderex.screen.editor.help;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ProjectEditorHelpDetailFragmentArgs implements NavArgs {
    /**
     * Maps each argument name to a boxed Integer; the getters cast and unbox from here, so any
     * value stored under a key must be an Integer.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Starts empty; only fromBundle uses it, and it fills the map before returning the instance.
     */
    private ProjectEditorHelpDetailFragmentArgs() {
    }

    /**
     * Copies the given map rather than keeping it, so later setter calls on the Builder that
     * supplied it do not change this instance.
     */
    private ProjectEditorHelpDetailFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static ProjectEditorHelpDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ProjectEditorHelpDetailFragmentArgs projectEditorHelpDetailFragmentArgs = new ProjectEditorHelpDetailFragmentArgs();
        // Set before any read so that values unparcelled from the bundle resolve against this
        // class's loader.
        bundle.setClassLoader(ProjectEditorHelpDetailFragmentArgs.class.getClassLoader());
        // The checks nest in the fixed order title, des, gif, des2, gif2, so the exception names
        // the first missing key: a bundle with title and des but no gif fails on gif even if des2
        // and gif2 are present. Presence is tested first because getInt would return 0 for an
        // absent key and hide the gap.
        if (bundle.containsKey("title")) {
            int title = bundle.getInt("title");
            projectEditorHelpDetailFragmentArgs.arguments.put("title", Integer.valueOf(title));
            if (bundle.containsKey("des")) {
                int des = bundle.getInt("des");
                projectEditorHelpDetailFragmentArgs.arguments.put("des", Integer.valueOf(des));
                if (bundle.containsKey("gif")) {
                    int gif = bundle.getInt("gif");
                    projectEditorHelpDetailFragmentArgs.arguments.put("gif", Integer.valueOf(gif));
                    if (bundle.containsKey("des2")) {
                        int des2 = bundle.getInt("des2");
                        projectEditorHelpDetailFragmentArgs.arguments.put("des2", Integer.valueOf(des2));
                        if (bundle.containsKey("gif2")) {
                            int gif2 = bundle.getInt("gif2");
                            projectEditorHelpDetailFragmentArgs.arguments.put("gif2", Integer.valueOf(gif2));
                            // Reached only when all five keys were found.
                            return projectEditorHelpDetailFragmentArgs;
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

    /**
     * Unboxes the stored Integer; every instance holds all five keys, so each getter returns a
     * value.
     */
    public int getTitle() {
        return ((Integer) this.arguments.get("title")).intValue();
    }

    public int getDes() {
        return ((Integer) this.arguments.get("des")).intValue();
    }

    public int getGif() {
        return ((Integer) this.arguments.get("gif")).intValue();
    }

    public int getDes2() {
        return ((Integer) this.arguments.get("des2")).intValue();
    }

    public int getGif2() {
        return ((Integer) this.arguments.get("gif2")).intValue();
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Each key is written only if present; since every instance holds all five, the bundle
        // always gets five ints under the names fromBundle reads.
        if (this.arguments.containsKey("title")) {
            bundle.putInt("title", ((Integer) this.arguments.get("title")).intValue());
        }
        if (this.arguments.containsKey("des")) {
            bundle.putInt("des", ((Integer) this.arguments.get("des")).intValue());
        }
        if (this.arguments.containsKey("gif")) {
            bundle.putInt("gif", ((Integer) this.arguments.get("gif")).intValue());
        }
        if (this.arguments.containsKey("des2")) {
            bundle.putInt("des2", ((Integer) this.arguments.get("des2")).intValue());
        }
        if (this.arguments.containsKey("gif2")) {
            bundle.putInt("gif2", ((Integer) this.arguments.get("gif2")).intValue());
        }
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses the exact class rather than instanceof, so a subclass instance is never equal to
        // this one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ProjectEditorHelpDetailFragmentArgs projectEditorHelpDetailFragmentArgs = (ProjectEditorHelpDetailFragmentArgs) obj;
        // Compares presence and then value for each key in the order title, des, gif, des2, gif2,
        // stopping at the first mismatch.
        if (this.arguments.containsKey("title") != projectEditorHelpDetailFragmentArgs.arguments.containsKey("title") || getTitle() != projectEditorHelpDetailFragmentArgs.getTitle() || this.arguments.containsKey("des") != projectEditorHelpDetailFragmentArgs.arguments.containsKey("des") || getDes() != projectEditorHelpDetailFragmentArgs.getDes() || this.arguments.containsKey("gif") != projectEditorHelpDetailFragmentArgs.arguments.containsKey("gif") || getGif() != projectEditorHelpDetailFragmentArgs.getGif() || this.arguments.containsKey("des2") != projectEditorHelpDetailFragmentArgs.arguments.containsKey("des2") || getDes2() != projectEditorHelpDetailFragmentArgs.getDes2() || this.arguments.containsKey("gif2") != projectEditorHelpDetailFragmentArgs.arguments.containsKey("gif2") || getGif2() != projectEditorHelpDetailFragmentArgs.getGif2()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Same as starting from 1 and folding each value in as result * 31 + value: title 1, des
        // 2, gif 3, des2 4, gif2 5 gives ((((32*31+2)*31+3)*31+4)*31+5 = 29615266. Large values
        // overflow and wrap as int arithmetic does, and equal objects still get equal hashes.
        return ((((((((getTitle() + 31) * 31) + getDes()) * 31) + getGif()) * 31) + getDes2()) * 31) + getGif2();
    }

    @Override
    public String toString() {
        return "ProjectEditorHelpDetailFragmentArgs{title=" + getTitle() + ", des=" + getDes() + ", gif=" + getGif() + ", des2=" + getDes2() + ", gif2=" + getGif2() + "}";
    }

    /**
     * Collects values for new instances; unlike the outer class it is mutable, and build can be
     * called more than once, each call taking its own copy of the map.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Requires all five values, so anything built from this constructor has every key.
         */
        public Builder(int title, int des, int gif, int des2, int gif2) {
            this.arguments.put("title", Integer.valueOf(title));
            this.arguments.put("des", Integer.valueOf(des));
            this.arguments.put("gif", Integer.valueOf(gif));
            this.arguments.put("des2", Integer.valueOf(des2));
            this.arguments.put("gif2", Integer.valueOf(gif2));
        }

        /**
         * Copies the source's map, so setters here leave the source instance unchanged.
         */
        public Builder(@NonNull ProjectEditorHelpDetailFragmentArgs projectEditorHelpDetailFragmentArgs) {
            this.arguments.putAll(projectEditorHelpDetailFragmentArgs.arguments);
        }

        @NonNull
        public ProjectEditorHelpDetailFragmentArgs build() {
            return new ProjectEditorHelpDetailFragmentArgs(this.arguments);
        }

        /**
         * Each setter replaces one value and returns this builder so calls can be chained before
         * build.
         */
        @NonNull
        public Builder setTitle(int title) {
            this.arguments.put("title", Integer.valueOf(title));
            return this;
        }

        @NonNull
        public Builder setDes(int des) {
            this.arguments.put("des", Integer.valueOf(des));
            return this;
        }

        @NonNull
        public Builder setGif(int gif) {
            this.arguments.put("gif", Integer.valueOf(gif));
            return this;
        }

        @NonNull
        public Builder setDes2(int des2) {
            this.arguments.put("des2", Integer.valueOf(des2));
            return this;
        }

        @NonNull
        public Builder setGif2(int gif2) {
            this.arguments.put("gif2", Integer.valueOf(gif2));
            return this;
        }

        /**
         * Reads the builder's current value, which reflects any setter calls made since
         * construction.
         */
        public int getTitle() {
            return ((Integer) this.arguments.get("title")).intValue();
        }

        public int getDes() {
            return ((Integer) this.arguments.get("des")).intValue();
        }

        public int getGif() {
            return ((Integer) this.arguments.get("gif")).intValue();
        }

        public int getDes2() {
            return ((Integer) this.arguments.get("des2")).intValue();
        }

        public int getGif2() {
            return ((Integer) this.arguments.get("gif2")).intValue();
        }
    }
}
