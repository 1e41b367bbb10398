/*
 * Builds the navigation request that carries a project identifier and an export flag from the
 * outline editor under the action R.id.action_edit_outline_to_project_editor. The static factory
 * is the only way in, since the action class's constructor is private; callers may then change
 * either value through the chained setters. The navigation library reads getActionId for the route
 * and getArguments for the bundle handed to the destination. The key names "projectID" and
 * "doExport" must therefore match, including their case, what the receiving side reads.
 */
package com.briribex.android.velderex.screen.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class OutlineEditorFragmentDirections {
    private OutlineEditorFragmentDirections() {}

    @NonNull
    public static ActionEditOutlineToProjectEditor actionEditOutlineToProjectEditor(@NonNull String str, boolean z) {
        return new ActionEditOutlineToProjectEditor(str, z);
    }

    public static class ActionEditOutlineToProjectEditor implements NavDirections {
        /**
         * Holds a String under "projectID" and a boxed Boolean under "doExport"; the constructor
         * stores both, so neither getter finds its key absent.
         */
        private final HashMap arguments = new HashMap();

        @SuppressLint("UnknownNullness")
        private ActionEditOutlineToProjectEditor(@NonNull String str, boolean z) {
            // Only projectID is checked for null; doExport is a primitive and cannot be null.
            if (str != null) {
                this.arguments.put("projectID", str);
                this.arguments.put("doExport", Boolean.valueOf(z));
                return;
            }
            throw new IllegalArgumentException("Argument \"projectID\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public ActionEditOutlineToProjectEditor setProjectID(@NonNull String str) {
            if (str != null) {
                this.arguments.put("projectID", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"projectID\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public ActionEditOutlineToProjectEditor setDoExport(boolean z) {
            this.arguments.put("doExport", Boolean.valueOf(z));
            return this;
        }

        @SuppressLint("UnknownNullness")
        @NonNull
        public Bundle getArguments() {
            // Builds a fresh Bundle on each call, so edits to the returned bundle do not feed back
            // into this object, while setter changes made before the call are included.
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("projectID")) {
                bundle.putString("projectID", (String) this.arguments.get("projectID"));
            }
            if (this.arguments.containsKey("doExport")) {
                bundle.putBoolean("doExport", ((Boolean) this.arguments.get("doExport")).booleanValue());
            }
            return bundle;
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public String getProjectID() {
            return (String) this.arguments.get("projectID");
        }

        @SuppressLint("UnknownNullness")
        public boolean getDoExport() {
            return ((Boolean) this.arguments.get("doExport")).booleanValue();
        }

        @SuppressLint("UnknownNullness")
        public boolean equals(Object obj) {
            boolean z = true;
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionEditOutlineToProjectEditor actionEditOutlineToProjectEditor = (ActionEditOutlineToProjectEditor) obj;
            if (this.arguments.containsKey("projectID") != actionEditOutlineToProjectEditor.arguments.containsKey("projectID")) {
                return false;
            }
            if (getProjectID() != null) {
                if (!getProjectID().equals(actionEditOutlineToProjectEditor.getProjectID())) {
                    return false;
                }
            } else if (actionEditOutlineToProjectEditor.getProjectID() != null) {
                return false;
            }
            // Once projectID matches, any difference in doExport presence, in doExport value or in
            // action id turns z false; otherwise z stays true.
            if (this.arguments.containsKey("doExport") != actionEditOutlineToProjectEditor.arguments.containsKey("doExport") || getDoExport() != actionEditOutlineToProjectEditor.getDoExport() || getActionId() != actionEditOutlineToProjectEditor.getActionId()) {
                z = false;
            }
            return z;
        }

        @SuppressLint("UnknownNullness")
        public int hashCode() {
            // Example: projectID "a" (hash 97) with doExport true gives ((97 + 31) * 31 + 1) * 31
            // + getActionId() = 123039 + getActionId(); with false, 0 replaces the 1.
            return ((((getProjectID() != null ? getProjectID().hashCode() : 0) + 31) * 31) + (getDoExport() ? 1 : 0)) * 31 + getActionId();
        }

        @SuppressLint("UnknownNullness")
        public String toString() {
            return "ActionEditOutlineToProjectEditor(actionId=" + getActionId() + "){projectID=" + getProjectID() + ", doExport=" + getDoExport() + "}";
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation action; it is the same for every instance, so equals
            // and hashCode add nothing by including it.
            return R.id.action_edit_outline_to_project_editor;
        }
    }
}
