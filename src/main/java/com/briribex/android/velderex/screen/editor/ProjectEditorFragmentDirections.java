/*
 * Provides the navigation requests that start from the project editor, one static factory per
 * action. Three actions carry no arguments and return ActionOnlyNavDirections holding only an
 * action id. The four others return a nested NavDirections class that stores its arguments in a
 * map, rejects null Strings in its constructor and setters, and turns the map into a Bundle in
 * getArguments. Each nested class has a private constructor, so its factory is the only way to
 * create it. The edit-outline request writes projectId, templateId and focusIndex with the types
 * OutlineEditorFragmentArgs.fromBundle requires, so that Bundle passes all its checks.
 */
package com.briribex.android.velderex.screen.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class ProjectEditorFragmentDirections {
    private ProjectEditorFragmentDirections() {
    }

    /**
     * The three argument-free actions differ only in the resource id they pass;
     * ActionOnlyNavDirections supplies an empty argument Bundle.
     */
    @NonNull
    public static NavDirections actionProjectEditorToBase() {
        return new ActionOnlyNavDirections(R.id.action_project_editor_to_base);
    }

    @NonNull
    public static NavDirections actionProjectEditorToHelp() {
        return new ActionOnlyNavDirections(R.id.action_project_editor_to_help);
    }

    @NonNull
    public static NavDirections actionProjectEditorToStickerPainting() {
        return new ActionOnlyNavDirections(R.id.action_project_editor_to_sticker_painting);
    }

    /**
     * Both Strings must be non-null or the constructor throws IllegalArgumentException; focusIndex
     * is passed on unchecked.
     */
    @NonNull
    public static ActionProjectEditorToEditOutline actionProjectEditorToEditOutline(@NonNull String str, @NonNull String str2, int i) {
        return new ActionProjectEditorToEditOutline(str, str2, i);
    }

    @NonNull
    public static ActionProjectEditorToCommentContent actionProjectEditorToCommentContent(int i) {
        return new ActionProjectEditorToCommentContent(i);
    }

    @NonNull
    public static ActionProjectEditorToExportVideo actionProjectEditorToExportVideo(@NonNull String str, @NonNull String str2) {
        return new ActionProjectEditorToExportVideo(str, str2);
    }

    @NonNull
    public static ActionProjectEditorToExportOutline actionProjectEditorToExportOutline(@NonNull String str) {
        return new ActionProjectEditorToExportOutline(str);
    }

    public static class ActionProjectEditorToEditOutline implements NavDirections {
        /**
         * Stores projectId and templateId as Strings and focusIndex as a boxed Integer; the
         * constructor stores all three, so the getters never meet a missing key.
         */
        private final HashMap arguments = new HashMap();

        @SuppressLint("UnknownNullness")
        private ActionProjectEditorToEditOutline(@NonNull String str, @NonNull String str2, int i) {
            // projectId is checked first, so when both ids are null the error names projectId.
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
        @SuppressLint("UnknownNullness")
        public ActionProjectEditorToEditOutline setProjectId(@NonNull String str) {
            if (str != null) {
                this.arguments.put("projectId", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public ActionProjectEditorToEditOutline setTemplateId(@NonNull String str) {
            if (str != null) {
                this.arguments.put("templateId", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public ActionProjectEditorToEditOutline setFocusIndex(int i) {
            this.arguments.put("focusIndex", Integer.valueOf(i));
            return this;
        }

        @SuppressLint("UnknownNullness")
        @NonNull
        public Bundle getArguments() {
            // Produces a new Bundle from the current map on each call, so setters called before
            // navigation are reflected and the map itself is never handed out.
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

        @NonNull
        @SuppressLint("UnknownNullness")
        public String getProjectId() {
            return (String) this.arguments.get("projectId");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public String getTemplateId() {
            return (String) this.arguments.get("templateId");
        }

        @SuppressLint("UnknownNullness")
        public int getFocusIndex() {
            return ((Integer) this.arguments.get("focusIndex")).intValue();
        }

        @SuppressLint("UnknownNullness")
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionProjectEditorToEditOutline actionProjectEditorToEditOutline = (ActionProjectEditorToEditOutline) obj;
            if (this.arguments.containsKey("projectId") != actionProjectEditorToEditOutline.arguments.containsKey("projectId")) {
                return false;
            }
            // A null id equals only a null id, but both sides are non-null in practice because the
            // constructor and setters reject null.
            if (getProjectId() != null ? !getProjectId().equals(actionProjectEditorToEditOutline.getProjectId()) : actionProjectEditorToEditOutline.getProjectId() != null) {
                return false;
            }
            if (this.arguments.containsKey("templateId") != actionProjectEditorToEditOutline.arguments.containsKey("templateId")) {
                return false;
            }
            if (getTemplateId() != null ? !getTemplateId().equals(actionProjectEditorToEditOutline.getTemplateId()) : actionProjectEditorToEditOutline.getTemplateId() != null) {
                return false;
            }
            // The action id is a constant of the class, so once getClass has matched, only the
            // presence and value of focusIndex decide the result.
            if (this.arguments.containsKey("focusIndex") != actionProjectEditorToEditOutline.arguments.containsKey("focusIndex") || getFocusIndex() != actionProjectEditorToEditOutline.getFocusIndex() || getActionId() != actionProjectEditorToEditOutline.getActionId()) {
                return false;
            }
            return true;
        }

        @SuppressLint("UnknownNullness")
        public int hashCode() {
            // Example: projectId "p" (hash 112), templateId "t" (116) and focusIndex 0 give (((112
            // + 31) * 31 + 116) * 31 + 0) * 31 + getActionId() = 4371589 + getActionId().
            return ((((((getProjectId() != null ? getProjectId().hashCode() : 0) + 31) * 31) + (getTemplateId() != null ? getTemplateId().hashCode() : 0)) * 31) + getFocusIndex()) * 31 + getActionId();
        }

        @SuppressLint("UnknownNullness")
        public String toString() {
            // Output reads like ActionProjectEditorToEditOutline(actionId=…){projectId=p,
            // templateId=t, focusIndex=0}, with the action id first and then each argument.
            return "ActionProjectEditorToEditOutline(actionId=" + getActionId() + "){projectId=" + getProjectId() + ", templateId=" + getTemplateId() + ", focusIndex=" + getFocusIndex() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_project_editor_to_edit_outline;
        }
    }

    /**
     * Carries a single int under "index"; no null check is needed for a primitive, and any value
     * is stored as given.
     */
    public static class ActionProjectEditorToCommentContent implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressLint("UnknownNullness")
        private ActionProjectEditorToCommentContent(int i) {
            this.arguments.put("index", Integer.valueOf(i));
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public ActionProjectEditorToCommentContent setIndex(int i) {
            this.arguments.put("index", Integer.valueOf(i));
            return this;
        }

        @SuppressLint("UnknownNullness")
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The constructor always sets index, so this branch always writes it.
            if (this.arguments.containsKey("index")) {
                bundle.putInt("index", ((Integer) this.arguments.get("index")).intValue());
            }
            return bundle;
        }

        @SuppressLint("UnknownNullness")
        public int getIndex() {
            return ((Integer) this.arguments.get("index")).intValue();
        }

        @SuppressLint("UnknownNullness")
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionProjectEditorToCommentContent actionProjectEditorToCommentContent = (ActionProjectEditorToCommentContent) obj;
            if (this.arguments.containsKey("index") != actionProjectEditorToCommentContent.arguments.containsKey("index") || getIndex() != actionProjectEditorToCommentContent.getIndex() || getActionId() != actionProjectEditorToCommentContent.getActionId()) {
                return false;
            }
            return true;
        }

        @SuppressLint("UnknownNullness")
        public int hashCode() {
            // Example: index 3 gives (3 + 31) * 31 + getActionId() = 1054 + getActionId().
            return ((getIndex() + 31) * 31) + getActionId();
        }

        @SuppressLint("UnknownNullness")
        public String toString() {
            return "ActionProjectEditorToCommentContent(actionId=" + getActionId() + "){index=" + getIndex() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_project_editor_to_comment_content;
        }
    }

    /**
     * Carries two required Strings, projectId and projectName. A null for either throws in the
     * constructor or in that field's setter, and the constructor checks projectId first.
     */
    public static class ActionProjectEditorToExportVideo implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressLint("UnknownNullness")
        private ActionProjectEditorToExportVideo(@NonNull String str, @NonNull String str2) {
            if (str != null) {
                this.arguments.put("projectId", str);
                if (str2 != null) {
                    this.arguments.put("projectName", str2);
                    return;
                }
                throw new IllegalArgumentException("Argument \"projectName\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public ActionProjectEditorToExportVideo setProjectId(@NonNull String str) {
            if (str != null) {
                this.arguments.put("projectId", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public ActionProjectEditorToExportVideo setProjectName(@NonNull String str) {
            if (str != null) {
                this.arguments.put("projectName", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"projectName\" is marked as non-null but was passed a null value.");
        }

        @SuppressLint("UnknownNullness")
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("projectId")) {
                bundle.putString("projectId", (String) this.arguments.get("projectId"));
            }
            if (this.arguments.containsKey("projectName")) {
                bundle.putString("projectName", (String) this.arguments.get("projectName"));
            }
            return bundle;
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public String getProjectId() {
            return (String) this.arguments.get("projectId");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public String getProjectName() {
            return (String) this.arguments.get("projectName");
        }

        @SuppressLint("UnknownNullness")
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionProjectEditorToExportVideo actionProjectEditorToExportVideo = (ActionProjectEditorToExportVideo) obj;
            if (this.arguments.containsKey("projectId") != actionProjectEditorToExportVideo.arguments.containsKey("projectId")) {
                return false;
            }
            if (getProjectId() != null ? !getProjectId().equals(actionProjectEditorToExportVideo.getProjectId()) : actionProjectEditorToExportVideo.getProjectId() != null) {
                return false;
            }
            if (this.arguments.containsKey("projectName") != actionProjectEditorToExportVideo.arguments.containsKey("projectName")) {
                return false;
            }
            if (getProjectName() != null ? !getProjectName().equals(actionProjectEditorToExportVideo.getProjectName()) : actionProjectEditorToExportVideo.getProjectName() != null) {
                return false;
            }
            // Reached only when both Strings match; the action id test then always passes for two
            // objects of this class.
            if (getActionId() != actionProjectEditorToExportVideo.getActionId()) {
                return false;
            }
            return true;
        }

        @SuppressLint("UnknownNullness")
        public int hashCode() {
            int i;
            // Applies the same fold as the other classes in separate steps: the projectId part
            // times 31, plus the projectName hash (or 0), times 31, plus the action id. Example:
            // "a" and "b" give ((97 + 31) * 31 + 98) * 31 + getActionId() = 126046 +
            // getActionId().
            int hashCode = ((getProjectId() != null ? getProjectId().hashCode() : 0) + 31) * 31;
            if (getProjectName() != null) {
                i = getProjectName().hashCode();
            } else {
                i = 0;
            }
            return ((hashCode + i) * 31) + getActionId();
        }

        @SuppressLint("UnknownNullness")
        public String toString() {
            return "ActionProjectEditorToExportVideo(actionId=" + getActionId() + "){projectId=" + getProjectId() + ", projectName=" + getProjectName() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_project_editor_to_export_video;
        }
    }

    /**
     * Carries only projectId, which must be non-null both when the request is built and when it is
     * changed.
     */
    public static class ActionProjectEditorToExportOutline implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressLint("UnknownNullness")
        private ActionProjectEditorToExportOutline(@NonNull String str) {
            if (str != null) {
                this.arguments.put("projectId", str);
                return;
            }
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public ActionProjectEditorToExportOutline setProjectId(@NonNull String str) {
            if (str != null) {
                this.arguments.put("projectId", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }

        @SuppressLint("UnknownNullness")
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("projectId")) {
                // The constructor always stores projectId, so the Bundle always holds exactly this
                // one entry.
                bundle.putString("projectId", (String) this.arguments.get("projectId"));
            }
            return bundle;
        }

        @NonNull
        @SuppressLint("UnknownNullness")
        public String getProjectId() {
            return (String) this.arguments.get("projectId");
        }

        @SuppressLint("UnknownNullness")
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionProjectEditorToExportOutline actionProjectEditorToExportOutline = (ActionProjectEditorToExportOutline) obj;
            if (this.arguments.containsKey("projectId") != actionProjectEditorToExportOutline.arguments.containsKey("projectId")) {
                return false;
            }
            if (getProjectId() != null ? !getProjectId().equals(actionProjectEditorToExportOutline.getProjectId()) : actionProjectEditorToExportOutline.getProjectId() != null) {
                return false;
            }
            if (getActionId() != actionProjectEditorToExportOutline.getActionId()) {
                return false;
            }
            return true;
        }

        @SuppressLint("UnknownNullness")
        public int hashCode() {
            // Example: projectId "a" (hash 97) gives (97 + 31) * 31 + getActionId() = 3968 +
            // getActionId().
            return (((getProjectId() != null ? getProjectId().hashCode() : 0) + 31) * 31) + getActionId();
        }

        @SuppressLint("UnknownNullness")
        public String toString() {
            return "ActionProjectEditorToExportOutline(actionId=" + getActionId() + "){projectId=" + getProjectId() + "}";
        }

        @Override
        public int getActionId() {
            // Shared by every instance of this class and mixed into equals, hashCode and toString
            // like the other action ids.
            return R.id.action_project_editor_to_export_outline;
        }
    }
}
