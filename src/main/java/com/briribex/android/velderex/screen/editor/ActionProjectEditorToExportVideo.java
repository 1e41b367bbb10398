/*
 * Describes one navigation action, R.id.action_project_editor_to_export_video, together with the
 * two string arguments it needs, projectId and projectName. The constructor rejects nulls and
 * stores both values in a map keyed by argument name. getArguments copies them into a Bundle under
 * the same keys for the destination to read, and the getters, equals, hashCode and toString all
 * read from that same map.
 */
package com.briribex.android.velderex.screen.editor;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class ActionProjectEditorToExportVideo implements NavDirections {
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public ActionProjectEditorToExportVideo(@NonNull String projectId, @NonNull String projectName) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check throws
    // IllegalArgumentException before a null can reach the map.
    if (projectId == null) {
      throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("projectId", projectId);
    if (projectName == null) {
      throw new IllegalArgumentException("Argument \"projectName\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("projectName", projectName);
  }

  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    // The constructor always puts both keys, so each check passes and both strings are copied into
    // the Bundle.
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
  @IdRes
  public int getActionId() {
    return R.id.action_project_editor_to_export_video;
  }

  @NonNull
  public String getProjectId() {
    return (String) arguments.get("projectId");
  }

  @NonNull
  public String getProjectName() {
    return (String) arguments.get("projectName");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }

    ActionProjectEditorToExportVideo that = (ActionProjectEditorToExportVideo) object;
    if (arguments.containsKey("projectId") != that.arguments.containsKey("projectId")) {
      return false;
    }
    // Null-safe value comparison; after construction neither value is null, so this reduces to
    // String.equals.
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
    // Combination with multiplier 31 starting from 1: result becomes 31 + hash(projectId), then
    // times 31 plus hash(projectName), then times 31 plus the action id, wrapping on int overflow.
    result = 31 * result + (getProjectId() != null ? getProjectId().hashCode() : 0);
    result = 31 * result + (getProjectName() != null ? getProjectName().hashCode() : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ActionProjectEditorToExportVideo(actionId=" + getActionId() + "){"
        + "projectId=" + getProjectId()
        + ", projectName=" + getProjectName()
        + "}";
  }
}
