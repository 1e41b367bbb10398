/*
 * Holds one required String argument, projectId, for the outline export screen. fromBundle
 * validates the incoming Bundle, rejecting both a missing key and a null value, and stores the id
 * in a private map that getProjectId, toBundle, equals and hashCode all read. The Builder starts
 * from either an id or an existing instance and passes its map to the private constructor, which
 * copies it.
 */
package com.briribex.android.velderex.screen.editor.export;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ExportProjectOutlineFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private ExportProjectOutlineFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ExportProjectOutlineFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ExportProjectOutlineFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ExportProjectOutlineFragmentArgs __result = new ExportProjectOutlineFragmentArgs();
    // The class loader is set before reading, so parcelled contents resolve against the app's
    // classes.
    bundle.setClassLoader(ExportProjectOutlineFragmentArgs.class.getClassLoader());
    // Two distinct failures: a missing key gives the "Required argument" message, and a key
    // present but null gives the non-null message.
    if (bundle.containsKey("projectId")) {
      String projectId;
      projectId = bundle.getString("projectId");
      // containsKey was true, so a null here means the Bundle holds an explicit null for the key.
      if (projectId == null) {
        throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("projectId", projectId);
    } else {
      throw new IllegalArgumentException("Required argument \"projectId\" is missing and does not have an android:defaultValue");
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
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // fromBundle and both Builder constructors put projectId, so the output Bundle holds exactly
    // that one entry.
    if (arguments.containsKey("projectId")) {
      String projectId = (String) arguments.get("projectId");
      __result.putString("projectId", projectId);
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
    ExportProjectOutlineFragmentArgs that = (ExportProjectOutlineFragmentArgs) object;
    // Presence is checked first so that an absent key never compares equal to a present one.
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
    // Starting from 1, the result is 31 plus the id's String hash.
    result = 31 * result + (getProjectId() != null ? getProjectId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ExportProjectOutlineFragmentArgs{"
        + "projectId=" + getProjectId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull ExportProjectOutlineFragmentArgs original) {
      // Copies the original's map, so builder edits do not touch the original.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String projectId) {
      // Applies the same null rule as fromBundle, so built instances follow the same rules as
      // parsed ones.
      if (projectId == null) {
        throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectId", projectId);
    }

    @NonNull
    public ExportProjectOutlineFragmentArgs build() {
      // The map is copied in the constructor, so the built args do not change when the builder is
      // edited later.
      ExportProjectOutlineFragmentArgs result = new ExportProjectOutlineFragmentArgs(arguments);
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
    public String getProjectId() {
      return (String) arguments.get("projectId");
    }
  }
}
