/*
 * Defines the navigation action from the project list to the project editor, carrying a non-null
 * project ID string and an export flag. The static factory creates the action, its setters can
 * change either value later, and getArguments packs both into a Bundle under the same key names.
 * getActionId supplies the action's id resource. Values live in a map keyed by argument name and
 * are read back through casting getters. equals, hashCode and toString cover both arguments plus
 * the action id.
 */
package com.briribex.android.velderex.screen.project;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class ProjectListFragmentDirections {
    /**
     * Private, so instances of the action come only from the static factory method.
     */
    private ProjectListFragmentDirections() {
    }

    public static ProjectListFragmentDirections.ActionMyProjectToProjectEditor actionMyProjectToProjectEditor(String projectID, boolean doExport) {
        return new ProjectListFragmentDirections.ActionMyProjectToProjectEditor(projectID, doExport);
    }

    public static class ActionMyProjectToProjectEditor implements NavDirections {
        private final HashMap arguments;

        /**
         * Rejects a null ID before storing anything, so no action object exists with a null
         * project ID.
         */
        private ActionMyProjectToProjectEditor(String projectID, boolean doExport) {
            this.arguments = new HashMap();
            if (projectID == null) {
                throw new IllegalArgumentException("Argument \"projectID\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("projectID", projectID);
                this.arguments.put("doExport", doExport);
            }
        }

        /**
         * Repeats the constructor's null check so the ID stays non-null after changes; returns
         * this for chaining.
         */
        public ProjectListFragmentDirections.ActionMyProjectToProjectEditor setProjectID(String projectID) {
            if (projectID == null) {
                throw new IllegalArgumentException("Argument \"projectID\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("projectID", projectID);
                return this;
            }
        }

        public ProjectListFragmentDirections.ActionMyProjectToProjectEditor setDoExport(boolean doExport) {
            this.arguments.put("doExport", doExport);
            return this;
        }

        /**
         * Builds a new Bundle on each call; the constructor stores both keys, so the bundle
         * carries a string and a boolean.
         */
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("projectID")) {
                String projectID = (String)this.arguments.get("projectID");
                bundle.putString("projectID", projectID);
            }

            if (this.arguments.containsKey("doExport")) {
                boolean doExport = (Boolean)this.arguments.get("doExport");
                bundle.putBoolean("doExport", doExport);
            }

            return bundle;
        }

        public int getActionId() {
            return R.id.action_my_project_to_project_editor;
        }

        public String getProjectID() {
            return (String)this.arguments.get("projectID");
        }

        public boolean getDoExport() {
            // Unboxes the stored Boolean, which the constructor always sets.
            return (Boolean)this.arguments.get("doExport");
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ProjectListFragmentDirections.ActionMyProjectToProjectEditor other = (ProjectListFragmentDirections.ActionMyProjectToProjectEditor)o;
                // Compares the ID with equals, treating two nulls as equal, then the flag, then
                // the action id.
                if (this.arguments.containsKey("projectID") != other.arguments.containsKey("projectID")) {
                    return false;
                } else if (this.getProjectID() != null) {
                    if (!this.getProjectID().equals(other.getProjectID())) {
                        return false;
                    }
                } else if (other.getProjectID() != null) {
                    return false;
                }

                if (this.arguments.containsKey("doExport") != other.arguments.containsKey("doExport")) {
                    return false;
                } else if (this.getDoExport() != other.getDoExport()) {
                    return false;
                } else {
                    // Both sides return the same id resource, so this is true whenever it is
                    // reached.
                    return this.getActionId() == other.getActionId();
                }
            } else {
                return false;
            }
        }

        /**
         * Example: an ID hashing to 10 with doExport false gives (10+31)*31+0 = 1271, then 1271*31
         * = 39401 plus the action id.
         */
        public int hashCode() {
            int projectIdHash;
            if (this.getProjectID() != null) {
                projectIdHash = this.getProjectID().hashCode();
            } else {
                // A null ID hashes to 0, consistent with equals treating two null IDs as equal.
                projectIdHash = 0;
            }

            // The flag contributes 1 for true and 0 for false.
            byte doExportHash = 1;
            int partial = (projectIdHash + 31) * 31;
            boolean doExport = this.getDoExport();
            if (!doExport) {
                doExportHash = 0;
            }

            int result = partial + doExportHash;
            int actionId = this.getActionId();
            result = result * 31 + actionId;
            return result;
        }

        public String toString() {
            // Output looks like "ActionMyProjectToProjectEditor(actionId=<id>){projectID=abc,
            // doExport=true}".
            StringBuilder builder = new StringBuilder("ActionMyProjectToProjectEditor(actionId=");
            int actionId = this.getActionId();
            StringBuilder result = builder.append(actionId).append("){");
            String projectID = this.getProjectID();
            result.append("projectID=").append(projectID).append(", ");
            boolean doExport = this.getDoExport();
            result.append("doExport=").append(doExport).append("}");
            return result.toString();
        }
    }
}
