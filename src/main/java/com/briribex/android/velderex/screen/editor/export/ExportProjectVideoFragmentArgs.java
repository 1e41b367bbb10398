/*
 * Carries two required String arguments, projectId and projectName, into the video export screen.
 * fromBundle checks them in order, projectId first, and throws IllegalArgumentException at the
 * first one that is missing or null, so a Bundle lacking both reports only projectId. Parsed
 * values sit in a private map read by the getters, toBundle, equals and hashCode. The Builder
 * takes both strings or copies an existing instance, lets each value be replaced under the same
 * null checks, and build passes its map to the private constructor, which copies it.
 */
package com.briribex.android.velderex.screen.editor.export;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ExportProjectVideoFragmentArgs implements NavArgs {
  /**
   * Map keyed by argument name; both values are Strings, which the casts in the getters rely on.
   */
  private final HashMap arguments = new HashMap();

  private ExportProjectVideoFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ExportProjectVideoFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries, so the new args do not share the builder's map.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ExportProjectVideoFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ExportProjectVideoFragmentArgs __result = new ExportProjectVideoFragmentArgs();
    // The class loader is set before any get, so parcelled values resolve against the app's
    // classes.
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
    // Reached only once projectId has passed both checks; the same missing-or-null rules apply to
    // projectName.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public String getProjectId() {
    return (String) arguments.get("projectId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getProjectName() {
    return (String) arguments.get("projectName");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Every construction path stores both keys, so the output Bundle carries both strings under
    // their argument names.
    if (arguments.containsKey("projectId")) {
      String projectId = (String) arguments.get("projectId");
      __result.putString("projectId", projectId);
    }
    if (arguments.containsKey("projectName")) {
      String projectName = (String) arguments.get("projectName");
      __result.putString("projectName", projectName);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ExportProjectVideoFragmentArgs that = (ExportProjectVideoFragmentArgs) object;
    // Each field is compared by key presence and then by value, and the first difference returns
    // false.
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
    // For ids with hashes a and b, the result is 31 * (31 + a) + b = 961 + 31a + b, wrapping on
    // int overflow.
    int result = 1;
    result = 31 * result + (getProjectId() != null ? getProjectId().hashCode() : 0);
    result = 31 * result + (getProjectName() != null ? getProjectName().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Produces text such as ExportProjectVideoFragmentArgs{projectId=p, projectName=n}.
    return "ExportProjectVideoFragmentArgs{"
        + "projectId=" + getProjectId()
        + ", projectName=" + getProjectName()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull ExportProjectVideoFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * projectId is checked and stored before projectName is checked; a null projectName still
     * throws, so the partly filled builder is never returned.
     */
    public Builder(@NonNull String projectId, @NonNull String projectName) {
      if (projectId == null) {
        throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectId", projectId);
      if (projectName == null) {
        throw new IllegalArgumentException("Argument \"projectName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectName", projectName);
    }

    @NonNull
    public ExportProjectVideoFragmentArgs build() {
      // The constructor copies the map, so later setter calls on this builder do not reach the
      // returned args.
      ExportProjectVideoFragmentArgs result = new ExportProjectVideoFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setProjectId(@NonNull String projectId) {
      if (projectId == null) {
        throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectId", projectId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setProjectName(@NonNull String projectName) {
      // The same rule as the constructor, so a builder can never hold a null name.
      if (projectName == null) {
        throw new IllegalArgumentException("Argument \"projectName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectName", projectName);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getProjectId() {
      // Returns the builder's current value, reflecting any earlier setter calls.
      return (String) arguments.get("projectId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getProjectName() {
      return (String) arguments.get("projectName");
    }
  }
}
