/*
 * Carries the three arguments for the main-to-new-outline navigation action in a string-keyed map.
 * The constructor validates and fills the map, getArguments copies it into a Bundle, and the typed
 * getters, equals, hashCode and toString all read from that same map. The action id from
 * R.id.action_main_to_new_outline is fixed for every instance.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class MainToNewOutlineArgs implements NavDirections {
    /**
     * The map is raw and public, so the getters cast each value back to its type; the keys written
     * here must match the keys read everywhere below.
     */
    public final HashMap arguments;

    public MainToNewOutlineArgs(String projectId, String templateId, int focusIndex) {
        arguments = new HashMap();
        // Null ids are rejected before being stored, so a map filled by this constructor never
        // holds a null projectId or templateId.
        if (projectId == null) {
            throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
        }
        arguments.put("projectId", projectId);
        if (templateId == null) {
            throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
        }
        arguments.put("templateId", templateId);
        arguments.put("focusIndex", focusIndex);
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // Each key is copied only if present, so a key removed from the public map is left out of
        // the Bundle instead of being written with a default.
        if (arguments.containsKey("projectId")) {
            __result.putString("projectId", (String) arguments.get("projectId"));
        }
        if (arguments.containsKey("templateId")) {
            __result.putString("templateId", (String) arguments.get("templateId"));
        }
        if (arguments.containsKey("focusIndex")) {
            __result.putInt("focusIndex", (Integer) arguments.get("focusIndex"));
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getProjectId() {
        return (String) arguments.get("projectId");
    }

    @SuppressWarnings("unchecked")
    public String getTemplateId() {
        return (String) arguments.get("templateId");
    }

    @SuppressWarnings("unchecked")
    public int getFocusIndex() {
        // The boxed Integer is unboxed here; focusIndex is stored as an int by the constructor.
        return (Integer) arguments.get("focusIndex");
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        MainToNewOutlineArgs that = (MainToNewOutlineArgs) object;

        // Key presence is compared first, so two instances differ if one map lacks a key the other
        // has, even when both getters would return null.
        if (arguments.containsKey("projectId") != that.arguments.containsKey("projectId")) {
            return false;
        }
        // Null-safe string comparison: two nulls count as equal, and a null against a non-null
        // value does not.
        if (getProjectId() != null ? !getProjectId().equals(that.getProjectId()) : that.getProjectId() != null) {
            return false;
        }
        if (arguments.containsKey("templateId") != that.arguments.containsKey("templateId")) {
            return false;
        }
        if (getTemplateId() != null ? !getTemplateId().equals(that.getTemplateId()) : that.getTemplateId() != null) {
            return false;
        }
        if (arguments.containsKey("focusIndex") != that.arguments.containsKey("focusIndex")) {
            return false;
        }
        if (getFocusIndex() != that.getFocusIndex()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getProjectId() != null ? getProjectId().hashCode() : 0);
        result = 31 * result + (getTemplateId() != null ? getTemplateId().hashCode() : 0);
        result = 31 * result + getFocusIndex();
        // Folding in the action id lets directions with equal arguments but different actions hash
        // apart. For focusIndex 2 the result is 31*(31*(31*(31+hp)+ht)+2)+actionId, where hp and
        // ht are the string hashes.
        result = 31 * result + R.id.action_main_to_new_outline;
        return result;
    }

    @Override
    public String toString() {
        return "ActionMainToNewOutline(actionId=" + R.id.action_main_to_new_outline + "){"
                + "projectId=" + getProjectId()
                + ", templateId=" + getTemplateId()
                + ", focusIndex=" + getFocusIndex()
                + "}";
    }

    @Override
    public int getActionId() {
        return R.id.action_main_to_new_outline;
    }
}
