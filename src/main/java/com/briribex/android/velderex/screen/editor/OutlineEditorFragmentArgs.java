/*
 * Holds the three arguments of the outline editor screen, projectId, templateId and focusIndex, in
 * a map keyed by their names, and converts them to and from an Android Bundle. Instances come only
 * from fromBundle or from Builder, and both paths either store all three keys or throw
 * IllegalArgumentException. So the getters and toBundle always find every key. toBundle writes the
 * same keys and types that fromBundle reads, so fromBundle(args.toBundle()) yields an object equal
 * to args, and equals, hashCode and toString all read through the getters.
 */
package com.briribex.android.velderex.screen.editor;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OutlineEditorFragmentArgs implements NavArgs {
    /**
     * Untyped map from argument name to value: a String for each of the two ids and a boxed
     * Integer for focusIndex, which the getters cast back.
     */
    private final HashMap arguments = new HashMap();

    private OutlineEditorFragmentArgs() {
    }

    /**
     * Copies the entries, so Builder changes made after build() do not reach an instance already
     * built.
     */
    private OutlineEditorFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static OutlineEditorFragmentArgs fromBundle(@NonNull Bundle bundle) {
        OutlineEditorFragmentArgs outlineEditorFragmentArgs = new OutlineEditorFragmentArgs();
        // Sets this class's loader on the bundle before any read, so unparcelling its contents
        // resolves the app's classes.
        bundle.setClassLoader(OutlineEditorFragmentArgs.class.getClassLoader());
        // Checks run in a fixed order: projectId, then templateId, then focusIndex. The first key
        // that is absent or null throws, and the message tells a missing key apart from a null
        // value; none of the three has a default.
        if (bundle.containsKey("projectId")) {
            String string = bundle.getString("projectId");
            if (string != null) {
                outlineEditorFragmentArgs.arguments.put("projectId", string);
                if (bundle.containsKey("templateId")) {
                    String string2 = bundle.getString("templateId");
                    if (string2 != null) {
                        outlineEditorFragmentArgs.arguments.put("templateId", string2);
                        if (bundle.containsKey("focusIndex")) {
                            // focusIndex is a primitive, so only its presence is checked; any int,
                            // including zero or a negative, is accepted as is.
                            outlineEditorFragmentArgs.arguments.put("focusIndex", Integer.valueOf(bundle.getInt("focusIndex")));
                            return outlineEditorFragmentArgs;
                        }
                        throw new IllegalArgumentException("Required argument \"focusIndex\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"templateId\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"projectId\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public String getProjectId() {
        return (String) this.arguments.get("projectId");
    }

    @NonNull
    public String getTemplateId() {
        return (String) this.arguments.get("templateId");
    }

    public int getFocusIndex() {
        // Unboxes the stored Integer; the key is always present, since each construction path
        // stores it.
        return ((Integer) this.arguments.get("focusIndex")).intValue();
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("projectId")) {
            bundle.putString("projectId", (String) this.arguments.get("projectId"));
        }
        if (this.arguments.containsKey("templateId")) {
            bundle.putString("templateId", (String) this.arguments.get("templateId"));
        }
        if (this.arguments.containsKey("focusIndex")) {
            bundle.putInt("focusIndex", ((Integer) this.arguments.get("focusIndex")).intValue());
        }
        return bundle;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OutlineEditorFragmentArgs outlineEditorFragmentArgs = (OutlineEditorFragmentArgs) obj;
        // Each field is compared in two steps, key presence and then value, with a null value
        // equal only to null.
        if (this.arguments.containsKey("projectId") != outlineEditorFragmentArgs.arguments.containsKey("projectId")) {
            return false;
        }
        if (getProjectId() != null) {
            if (!getProjectId().equals(outlineEditorFragmentArgs.getProjectId())) {
                return false;
            }
        } else if (outlineEditorFragmentArgs.getProjectId() != null) {
            return false;
        }
        if (this.arguments.containsKey("templateId") != outlineEditorFragmentArgs.arguments.containsKey("templateId")) {
            return false;
        }
        if (getTemplateId() != null) {
            if (!getTemplateId().equals(outlineEditorFragmentArgs.getTemplateId())) {
                return false;
            }
        } else if (outlineEditorFragmentArgs.getTemplateId() != null) {
            return false;
        }
        if (this.arguments.containsKey("focusIndex") != outlineEditorFragmentArgs.arguments.containsKey("focusIndex")) {
            return false;
        }
        // z starts true and becomes false only when the focus indices match, so the final !z
        // returns true exactly when they are equal.
        if (getFocusIndex() == outlineEditorFragmentArgs.getFocusIndex()) {
            z = false;
        }
        return !z;
    }

    public int hashCode() {
        // Folds the fields with multiplier 31, counting a null id as 0. Example: projectId "a"
        // (hash 97), templateId "b" (98) and focusIndex 2 give ((97 + 31) * 31 + 98) * 31 + 2 =
        // 126048.
        return ((((getProjectId() != null ? getProjectId().hashCode() : 0) + 31) * 31) + (getTemplateId() != null ? getTemplateId().hashCode() : 0)) * 31 + getFocusIndex();
    }

    public String toString() {
        StringBuilder append = new StringBuilder().append("OutlineEditorFragmentArgs{");
        append.append("projectId=");
        append.append(getProjectId());
        append.append(", templateId=");
        append.append(getTemplateId());
        append.append(", focusIndex=");
        append.append(getFocusIndex());
        append.append("}");
        return append.toString();
    }

    /**
     * Mutable companion that starts either from an existing instance or from all three values,
     * lets single fields be replaced, and hands its map to the private constructor in build.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(@NonNull OutlineEditorFragmentArgs outlineEditorFragmentArgs) {
            this.arguments.putAll(outlineEditorFragmentArgs.arguments);
        }

        /**
         * Rejects a null projectId before templateId, so when both are null the message names
         * projectId.
         */
        public Builder(@NonNull String str, @NonNull String str2, int i) {
            if (str != null) {
                this.arguments.put("projectId", str);
                if (str2 != null) {
                    this.arguments.put("templateId", str2);
                    this.arguments.put("focusIndex", Integer.valueOf(i));
                    return;
                }
                throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public OutlineEditorFragmentArgs build() {
            // Each call makes a new instance from the current map, and the builder stays usable
            // afterwards.
            return new OutlineEditorFragmentArgs(this.arguments);
        }

        @NonNull
        public Builder setProjectId(@NonNull String str) {
            if (str != null) {
                this.arguments.put("projectId", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public Builder setTemplateId(@NonNull String str) {
            if (str != null) {
                this.arguments.put("templateId", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public Builder setFocusIndex(int i) {
            this.arguments.put("focusIndex", Integer.valueOf(i));
            return this;
        }

        @NonNull
        public String getProjectId() {
            return (String) this.arguments.get("projectId");
        }

        @NonNull
        public String getTemplateId() {
            return (String) this.arguments.get("templateId");
        }

        public int getFocusIndex() {
            return ((Integer) this.arguments.get("focusIndex")).intValue();
        }
    }
}
