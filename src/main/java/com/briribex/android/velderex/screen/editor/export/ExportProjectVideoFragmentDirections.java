/*
 * Provides the navigation action that leaves the video export screen for the base destination; it
 * carries only an action id and passes no arguments.
 */
package com.briribex.android.velderex.screen.editor.export;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

public class ExportProjectVideoFragmentDirections {
  private ExportProjectVideoFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionExportVideoToBase() {
    return new ActionOnlyNavDirections(R.id.action_export_video_to_base);
  }
}
