/*
 * Reads the destination's single optional boolean argument, doExport, from a navigation Bundle
 * into a map, defaulting it to false when absent. getDoExport exposes the value, and equals,
 * hashCode and toString use it.
 */
package com.briribex.android.velderex.screen.editor;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ProjectEditorFragmentArgs {
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static ProjectEditorFragmentArgs fromBundle(Bundle bundle) {
    ProjectEditorFragmentArgs __result = new ProjectEditorFragmentArgs();
    // Sets this class's loader on the Bundle before any lookup, so values that need class loading
    // can be unparceled.
    bundle.setClassLoader(ProjectEditorFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("doExport")) {
      boolean doExport = bundle.getBoolean("doExport");
      __result.arguments.put("doExport", doExport);
    } else {
      // A missing key yields false, so after fromBundle getDoExport always finds an entry to
      // unbox.
      __result.arguments.put("doExport", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getDoExport() {
    return (boolean) arguments.get("doExport");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }

    ProjectEditorFragmentArgs that = (ProjectEditorFragmentArgs) object;
    if (arguments.containsKey("doExport") != that.arguments.containsKey("doExport")) {
      return false;
    }
    if (getDoExport() != that.getDoExport()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: doExport true gives 31 * 1 + 1 = 32, and false gives 31.
    result = 31 * result + (getDoExport() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProjectEditorFragmentArgs{"
        + "doExport=" + getDoExport()
        + "}";
  }
}
