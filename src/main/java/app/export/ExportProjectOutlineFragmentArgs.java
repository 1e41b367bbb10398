/*
 * Reads the outline export screen's arguments from a Bundle into a map, and requires a non-null
 * projectId. It exposes that value through a typed getter, and compares, hashes and prints
 * instances by that value.
 */
package app.export;

import android.os.Bundle;

import java.util.HashMap;

public class ExportProjectOutlineFragmentArgs {
    /**
     * Keyed by argument name; fromBundle puts in exactly one entry, "projectId", so an instance it
     * returns has a non-null id.
     */
    public final HashMap arguments = new HashMap();

    public static ExportProjectOutlineFragmentArgs fromBundle(Bundle bundle) {
        ExportProjectOutlineFragmentArgs __result = new ExportProjectOutlineFragmentArgs();
        // The class loader is set on the bundle before any value is read from it.
        bundle.setClassLoader(ExportProjectOutlineFragmentArgs.class.getClassLoader());
        // A missing key and a key that is present but holds null both throw
        // IllegalArgumentException, so no half-filled instance is returned.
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
        return __result;
    }

    public String getProjectId() {
        return (String) arguments.get("projectId");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ExportProjectOutlineFragmentArgs.class != object.getClass()) {
            return false;
        }
        ExportProjectOutlineFragmentArgs that = (ExportProjectOutlineFragmentArgs) object;
        // Presence is checked apart from the value because get returns null both for an absent key
        // and for a key that holds null.
        if (arguments.containsKey("projectId") != that.arguments.containsKey("projectId")) {
            return false;
        }
        if (getProjectId() != null ? !getProjectId().equals(that.getProjectId()) : that.getProjectId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // A null id adds 0, so the result is 31 in that case, or 31 + id.hashCode() otherwise.
        result = 31 * result + (getProjectId() != null ? getProjectId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ExportProjectOutlineFragmentArgs{"
                + "projectId=" + getProjectId()
                + "}";
    }
}
