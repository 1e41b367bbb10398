/*
 * Reads the video export screen's arguments from a Bundle into a map, and requires both projectId
 * and projectName to be present and non-null. fromBundle validates them in that order, so when
 * both are bad the projectId error is the one thrown. Typed getters read back from the same map,
 * and equals, hashCode and toString go over both values in the same order.
 */
package app.export;

import android.os.Bundle;

import java.util.HashMap;

public class ExportProjectVideoFragmentArgs {
    /**
     * Holds the two entries "projectId" and "projectName" when filled by fromBundle; a directly
     * constructed instance starts empty.
     */
    public final HashMap arguments = new HashMap();

    public static ExportProjectVideoFragmentArgs fromBundle(Bundle bundle) {
        ExportProjectVideoFragmentArgs __result = new ExportProjectVideoFragmentArgs();
        // The class loader is set before reading, as the bundle may still need to unpack its
        // contents.
        bundle.setClassLoader(ExportProjectVideoFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("projectId")) {
            String projectId;
            projectId = bundle.getString("projectId");
            if (projectId == null) {
                throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("projectId", projectId);
        } else {
            throw new IllegalArgumentException("Required argument \"projectId\" is missing and does not have an android:defaultValue");
        }
        // This check is reached only after projectId has passed, and it applies the same rule: a
        // missing key or a null value throws IllegalArgumentException.
        if (bundle.containsKey("projectName")) {
            String projectName;
            projectName = bundle.getString("projectName");
            if (projectName == null) {
                throw new IllegalArgumentException("Argument \"projectName\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("projectName", projectName);
        } else {
            throw new IllegalArgumentException("Required argument \"projectName\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public String getProjectId() {
        return (String) arguments.get("projectId");
    }

    public String getProjectName() {
        return (String) arguments.get("projectName");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ExportProjectVideoFragmentArgs.class != object.getClass()) {
            return false;
        }
        ExportProjectVideoFragmentArgs that = (ExportProjectVideoFragmentArgs) object;
        // For each argument, a mismatch in key presence is caught first, since get yields null
        // both for an absent key and for a key mapped to null.
        if (arguments.containsKey("projectId") != that.arguments.containsKey("projectId")) {
            return false;
        }
        if (getProjectId() != null ? !getProjectId().equals(that.getProjectId()) : that.getProjectId() != null) {
            return false;
        }
        if (arguments.containsKey("projectName") != that.arguments.containsKey("projectName")) {
            return false;
        }
        if (getProjectName() != null ? !getProjectName().equals(that.getProjectName()) : that.getProjectName() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getProjectId() != null ? getProjectId().hashCode() : 0);
        // Folds both values in order with the multiplier 31, so the result is 31 * (31 + idHash) +
        // nameHash, with a null value counting as 0; swapping the two values generally changes the
        // hash.
        result = 31 * result + (getProjectName() != null ? getProjectName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null values print as "null" by string concatenation, and the output never throws.
        return "ExportProjectVideoFragmentArgs{"
                + "projectId=" + getProjectId()
                + ", projectName=" + getProjectName()
                + "}";
    }
}
