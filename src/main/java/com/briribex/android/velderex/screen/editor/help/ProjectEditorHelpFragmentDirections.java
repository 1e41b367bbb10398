/*
 * Builds the navigation request from the editor help screen to its detail screen. The static
 * factory takes the five integer values title, des, gif, des2 and gif2 and returns an
 * ActionProjectEditorHelpToDetail, whose setters can change them in place before navigation.
 * getArguments packs the values into a Bundle under the same names that
 * ProjectEditorHelpDetailFragmentArgs.fromBundle requires. getActionId supplies the action
 * resource that the navigation library follows.
 */
package com.briribex.android.velderex.screen.editor.help;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class ProjectEditorHelpFragmentDirections {
    /**
     * Private so the class serves only as a holder for the static factory.
     */
    private ProjectEditorHelpFragmentDirections() {
    }

    @NonNull
    public static ActionProjectEditorHelpToDetail actionProjectEditorHelpToDetail(int title, int des, int gif, int des2, int gif2) {
        return new ActionProjectEditorHelpToDetail(title, des, gif, des2, gif2);
    }

    /**
     * Mutable: the setters change this instance and return it, so a caller can adjust one value
     * after the factory call and pass the same object on.
     */
    public static class ActionProjectEditorHelpToDetail implements NavDirections {
        private final HashMap arguments;

        /**
         * Puts all five keys, so every instance carries each argument that the detail screen's
         * fromBundle demands.
         */
        private ActionProjectEditorHelpToDetail(int title, int des, int gif, int des2, int gif2) {
            this.arguments = new HashMap();
            this.arguments.put("title", Integer.valueOf(title));
            this.arguments.put("des", Integer.valueOf(des));
            this.arguments.put("gif", Integer.valueOf(gif));
            this.arguments.put("des2", Integer.valueOf(des2));
            this.arguments.put("gif2", Integer.valueOf(gif2));
        }

        @NonNull
        public ActionProjectEditorHelpToDetail setTitle(int title) {
            this.arguments.put("title", Integer.valueOf(title));
            return this;
        }

        @NonNull
        public ActionProjectEditorHelpToDetail setDes(int des) {
            this.arguments.put("des", Integer.valueOf(des));
            return this;
        }

        @NonNull
        public ActionProjectEditorHelpToDetail setGif(int gif) {
            this.arguments.put("gif", Integer.valueOf(gif));
            return this;
        }

        @NonNull
        public ActionProjectEditorHelpToDetail setDes2(int des2) {
            this.arguments.put("des2", Integer.valueOf(des2));
            return this;
        }

        @NonNull
        public ActionProjectEditorHelpToDetail setGif2(int gif2) {
            this.arguments.put("gif2", Integer.valueOf(gif2));
            return this;
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Each containsKey test passes, because the constructor stored all five keys and no
            // method removes one. A fresh Bundle is built on every call, so edits to the returned
            // Bundle do not feed back into this object.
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

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            // The resource id of the navigation action; equals and hashCode include it alongside
            // the five values.
            return R.id.action_project_editor_help_to_detail;
        }

        /**
         * Unboxes the value stored by the constructor or by the latest setter call.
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

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionProjectEditorHelpToDetail actionProjectEditorHelpToDetail = (ActionProjectEditorHelpToDetail) obj;
            // Two actions are equal only when all five values and the action id match; the
            // getClass test above excludes subclasses.
            if (this.arguments.containsKey("title") != actionProjectEditorHelpToDetail.arguments.containsKey("title") || getTitle() != actionProjectEditorHelpToDetail.getTitle() || this.arguments.containsKey("des") != actionProjectEditorHelpToDetail.arguments.containsKey("des") || getDes() != actionProjectEditorHelpToDetail.getDes() || this.arguments.containsKey("gif") != actionProjectEditorHelpToDetail.arguments.containsKey("gif") || getGif() != actionProjectEditorHelpToDetail.getGif() || this.arguments.containsKey("des2") != actionProjectEditorHelpToDetail.arguments.containsKey("des2") || getDes2() != actionProjectEditorHelpToDetail.getDes2() || this.arguments.containsKey("gif2") != actionProjectEditorHelpToDetail.arguments.containsKey("gif2") || getGif2() != actionProjectEditorHelpToDetail.getGif2() || getActionId() != actionProjectEditorHelpToDetail.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the five values and then the action id in as result * 31 + value, starting
            // from 1; with every value 0 this reduces to 31^6 = 887503681 plus the action id.
            return ((((((((((getTitle() + 31) * 31) + getDes()) * 31) + getGif()) * 31) + getDes2()) * 31) + getGif2()) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionProjectEditorHelpToDetail(actionId=" + getActionId() + "){title=" + getTitle() + ", des=" + getDes() + ", gif=" + getGif() + ", des2=" + getDes2() + ", gif2=" + getGif2() + "}";
        }
    }
}
