/*
 * Holds three int navigation arguments for the project list screen (title, type and viewRes) in a
 * map keyed by argument name, and converts them to and from a Bundle. fromBundle demands all three
 * keys and fills the map, and toBundle writes back whichever keys are present. The nested Builder
 * keeps its own map, seeded either from three ints or by copying an existing instance. build()
 * copies that map into a new instance, so later builder calls leave instances already built
 * unchanged. equals, hashCode and toString read the values through the getters.
 */
package com.briribex.android.velderex.screen.project;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ProjectListFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to boxed value; each getter casts the entry back to Integer and
     * unboxes it.
     */
    private final HashMap arguments = new HashMap();

    private ProjectListFragmentArgs() {
    }

    /**
     * Copies the entries instead of keeping the caller's map, so a Builder that goes on changing
     * its map cannot alter this instance.
     */
    private ProjectListFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    public static ProjectListFragmentArgs fromBundle(Bundle bundle) {
        ProjectListFragmentArgs args = new ProjectListFragmentArgs();
        // Points the bundle at this class's loader before any value is read from it.
        bundle.setClassLoader(ProjectListFragmentArgs.class.getClassLoader());
        // Each key is checked first because getInt returns 0 for a missing key, which would look
        // like a real 0; a missing key throws instead.
        if (bundle.containsKey("title")) {
            int title = bundle.getInt("title");
            args.arguments.put("title", title);
        } else {
            throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("type")) {
            int type = bundle.getInt("type");
            args.arguments.put("type", type);
        } else {
            throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("viewRes")) {
            int viewRes = bundle.getInt("viewRes");
            args.arguments.put("viewRes", viewRes);
            // Reached only after all three keys were found, so every instance from fromBundle
            // holds all three entries.
            return args;
        } else {
            throw new IllegalArgumentException("Required argument \"viewRes\" is missing and does not have an android:defaultValue");
        }
    }

    public int getTitle() {
        // Every public way to get an instance stores all three keys, so this cast finds a value.
        return (Integer)this.arguments.get("title");
    }

    public int getType() {
        return (Integer)this.arguments.get("type");
    }

    public int getViewRes() {
        return (Integer)this.arguments.get("viewRes");
    }

    /**
     * Creates a new Bundle on each call, using the same key names, so fromBundle can read the
     * result back.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("title")) {
            int title = (Integer)this.arguments.get("title");
            bundle.putInt("title", title);
        }

        if (this.arguments.containsKey("type")) {
            int type = (Integer)this.arguments.get("type");
            bundle.putInt("type", type);
        }

        if (this.arguments.containsKey("viewRes")) {
            int viewRes = (Integer)this.arguments.get("viewRes");
            bundle.putInt("viewRes", viewRes);
        }

        return bundle;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ProjectListFragmentArgs other = (ProjectListFragmentArgs)o;
            // Compares presence, then value, one key at a time, and returns false at the first
            // difference.
            if (this.arguments.containsKey("title") != other.arguments.containsKey("title")) {
                return false;
            } else if (this.getTitle() != other.getTitle()) {
                return false;
            } else if (this.arguments.containsKey("type") != other.arguments.containsKey("type")) {
                return false;
            } else if (this.getType() != other.getType()) {
                return false;
            } else if (this.arguments.containsKey("viewRes") != other.arguments.containsKey("viewRes")) {
                return false;
            } else {
                return this.getViewRes() == other.getViewRes();
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Same 31-based scheme as the usual seed of 1, e.g. title 2, type 3, viewRes 4 gives
        // (2+31)*31+3 = 1026, then 1026*31+4 = 31810.
        int result = (this.getTitle() + 31) * 31 + this.getType();
        int viewRes = this.getViewRes();
        result = result * 31 + viewRes;
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("ProjectListFragmentArgs{");
        // For those values the result is "ProjectListFragmentArgs{title=2, type=3, viewRes=4}".
        builder.append("title=").append(this.getTitle()).append(", ");
        builder.append("type=").append(this.getType()).append(", ");
        builder.append("viewRes=").append(this.getViewRes()).append("}");
        return builder.toString();
    }

    /**
     * Mutable builder whose own map is copied on each build, so one builder can produce several
     * independent instances.
     */
    public static class Builder {
        private final HashMap arguments;

        public Builder(int title, int type, int viewRes) {
            this.arguments = new HashMap();
            this.arguments.put("title", title);
            this.arguments.put("type", type);
            this.arguments.put("viewRes", viewRes);
        }

        /**
         * Copies the original's entries so setter calls here never reach the original instance.
         */
        public Builder(ProjectListFragmentArgs original) {
            this.arguments = new HashMap();
            this.arguments.putAll(original.arguments);
        }

        public ProjectListFragmentArgs build() {
            return new ProjectListFragmentArgs(this.arguments);
        }

        /**
         * Replaces the stored value and returns this builder so calls can be chained.
         */
        public ProjectListFragmentArgs.Builder setTitle(int title) {
            this.arguments.put("title", title);
            return this;
        }

        public ProjectListFragmentArgs.Builder setType(int type) {
            this.arguments.put("type", type);
            return this;
        }

        public ProjectListFragmentArgs.Builder setViewRes(int viewRes) {
            this.arguments.put("viewRes", viewRes);
            return this;
        }

        public int getTitle() {
            return (Integer)this.arguments.get("title");
        }

        public int getType() {
            return (Integer)this.arguments.get("type");
        }

        public int getViewRes() {
            return (Integer)this.arguments.get("viewRes");
        }
    }
}
