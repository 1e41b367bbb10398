/*
 * Provides the navigation requests that leave the main screen, with one static factory per
 * destination. Settings and template selection carry no arguments and are plain
 * ActionOnlyNavDirections. The other three return mutable classes that keep their values in a
 * private HashMap, expose chained setters, and turn the map into a Bundle in getArguments when the
 * navigation library asks; they also compare, hash and print themselves from that map plus the
 * action id. The view-all action supplies defaults for anything not set, while the edit-outline
 * and project-editor actions take their values in the factory and reject null strings.
 */
package com.briribex.android.velderex.screen.main;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class MainFragmentDirections {

  /**
   * Private so the class is used only through its static factories.
   */
  private MainFragmentDirections() {}

  /**
   * Takes no values; every argument is optional and gets a default in getArguments.
   */
  @NonNull public static ActionMainToViewAll actionMainToViewAll() {
    return new ActionMainToViewAll();
  }

  /**
   * No arguments travel with this action, so a bare ActionOnlyNavDirections holding just the
   * action id is enough.
   */
  @NonNull public static NavDirections actionMainToSettings() {
    return new ActionOnlyNavDirections(R.id.action_main_to_settings);
  }

  @NonNull public static NavDirections actionMainToSelectTemplate() {
    return new ActionOnlyNavDirections(R.id.action_main_to_select_template);
  }

  @NonNull public static ActionMainToEditOutline actionMainToEditOutline(
      @NonNull String projectId, @NonNull String templateId, int focusIndex) {
    return new ActionMainToEditOutline(projectId, templateId, focusIndex);
  }

  @NonNull public static ActionMainToProjectEditor actionMainToProjectEditor(
      @NonNull String projectID, boolean doExport) {
    return new ActionMainToProjectEditor(projectID, doExport);
  }

  public static class ActionMainToViewAll implements NavDirections {
    /**
     * Starts empty; a key exists only once its setter has been called.
     */
    private final HashMap arguments = new HashMap();

    private ActionMainToViewAll() {
    }

    /**
     * Each setter stores the int boxed as an Integer and returns this instance for chaining.
     */
    @NonNull
    public ActionMainToViewAll setTitle(int title) {
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public ActionMainToViewAll setType(int type) {
      this.arguments.put("type", type);
      return this;
    }

    @NonNull
    public ActionMainToViewAll setViewRes(int viewRes) {
      this.arguments.put("viewRes", viewRes);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle bundle = new Bundle();
      // An unset key falls back to a default in the Bundle only: title to R.string.my_projects,
      // type to 1, viewRes to R.layout.view_item_project_local. For example, after only setType(2)
      // the Bundle holds type 2 with the default title and layout.
      if (this.arguments.containsKey("title")) {
        bundle.putInt("title", (int) this.arguments.get("title"));
      } else {
        bundle.putInt("title", R.string.my_projects);
      }
      if (this.arguments.containsKey("type")) {
        bundle.putInt("type", (int) this.arguments.get("type"));
      } else {
        bundle.putInt("type", 1);
      }
      if (this.arguments.containsKey("viewRes")) {
        bundle.putInt("viewRes", (int) this.arguments.get("viewRes"));
      } else {
        bundle.putInt("viewRes", R.layout.view_item_project_local);
      }
      return bundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_main_to_view_all;
    }

    /**
     * Reads the map directly, so the defaults that getArguments applies are not seen here; only
     * values passed to a setter are.
     */
    public int getTitle() {
      return (int) this.arguments.get("title");
    }

    public int getType() {
      return (int) this.arguments.get("type");
    }

    public int getViewRes() {
      return (int) this.arguments.get("viewRes");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionMainToViewAll that = (ActionMainToViewAll) object;
      // Checks presence and then value for each key, followed by the action id, returning false at
      // the first mismatch.
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != that.getTitle()) {
        return false;
      }
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      if (arguments.containsKey("viewRes") != that.arguments.containsKey("viewRes")) {
        return false;
      }
      if (getViewRes() != that.getViewRes()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Starts at 1 and folds in title, type, viewRes and the action id as result * 31 + value,
      // with int overflow wrapping.
      int result = 1;
      result = 31 * result + getTitle();
      result = 31 * result + getType();
      result = 31 * result + getViewRes();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainToViewAll(actionId=" + getActionId() + "){"
          + "title=" + getTitle()
          + ", type=" + getType()
          + ", viewRes=" + getViewRes()
          + "}";
    }
  }

  /**
   * Carries a project id, a template id and a focus index. Both strings are required, while the
   * index is stored as given with no range check, so negative values pass through.
   */
  public static class ActionMainToEditOutline implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainToEditOutline(@NonNull String projectId, @NonNull String templateId,
        int focusIndex) {
      // Checked before storing, so a null never reaches the map; on failure the partly filled
      // instance is discarded with the exception.
      if (projectId == null) {
        throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectId", projectId);
      if (templateId == null) {
        throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("templateId", templateId);
      // Autoboxed to Integer; getFocusIndex unboxes it with the (int) cast.
      this.arguments.put("focusIndex", focusIndex);
    }

    /**
     * Same null rule as the constructor, so a rejected call leaves the previous id in place.
     */
    @NonNull
    public ActionMainToEditOutline setProjectId(@NonNull String projectId) {
      if (projectId == null) {
        throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectId", projectId);
      return this;
    }

    @NonNull
    public ActionMainToEditOutline setTemplateId(@NonNull String templateId) {
      if (templateId == null) {
        throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("templateId", templateId);
      return this;
    }

    @NonNull
    public ActionMainToEditOutline setFocusIndex(int focusIndex) {
      this.arguments.put("focusIndex", focusIndex);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle bundle = new Bundle();
      // The constructor filled all three keys and the setters only replace them, so each test
      // passes and the Bundle gets both strings and the int.
      if (this.arguments.containsKey("projectId")) {
        bundle.putString("projectId", (String) this.arguments.get("projectId"));
      }
      if (this.arguments.containsKey("templateId")) {
        bundle.putString("templateId", (String) this.arguments.get("templateId"));
      }
      if (this.arguments.containsKey("focusIndex")) {
        bundle.putInt("focusIndex", (int) this.arguments.get("focusIndex"));
      }
      return bundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_main_to_edit_outline;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getProjectId() {
      return (String) arguments.get("projectId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTemplateId() {
      return (String) arguments.get("templateId");
    }

    public int getFocusIndex() {
      return (int) this.arguments.get("focusIndex");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionMainToEditOutline that = (ActionMainToEditOutline) object;
      if (arguments.containsKey("projectId") != that.arguments.containsKey("projectId")) {
        return false;
      }
      // Strings compare by content through equals, and a null on both sides counts as equal.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A null string contributes 0 and any other string its String.hashCode, so ids with equal
      // content give equal hashes.
      result = 31 * result + (getProjectId() != null ? getProjectId().hashCode() : 0);
      result = 31 * result + (getTemplateId() != null ? getTemplateId().hashCode() : 0);
      result = 31 * result + getFocusIndex();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainToEditOutline(actionId=" + getActionId() + "){"
          + "projectId=" + getProjectId()
          + ", templateId=" + getTemplateId()
          + ", focusIndex=" + getFocusIndex()
          + "}";
    }
  }

  /**
   * Carries a project id and an export flag. Its key is spelled projectID, and Bundle keys are
   * case-sensitive, so the receiving screen must read projectID, not the projectId used by the
   * outline action.
   */
  public static class ActionMainToProjectEditor implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Rejects a null id before storing it; doExport is autoboxed to Boolean.
     */
    private ActionMainToProjectEditor(@NonNull String projectID, boolean doExport) {
      if (projectID == null) {
        throw new IllegalArgumentException("Argument \"projectID\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectID", projectID);
      this.arguments.put("doExport", doExport);
    }

    @NonNull
    public ActionMainToProjectEditor setProjectID(@NonNull String projectID) {
      if (projectID == null) {
        throw new IllegalArgumentException("Argument \"projectID\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectID", projectID);
      return this;
    }

    @NonNull
    public ActionMainToProjectEditor setDoExport(boolean doExport) {
      this.arguments.put("doExport", doExport);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle bundle = new Bundle();
      // Both keys are present after construction and no method removes one, so the Bundle carries
      // the string and the boolean.
      if (this.arguments.containsKey("projectID")) {
        bundle.putString("projectID", (String) this.arguments.get("projectID"));
      }
      if (this.arguments.containsKey("doExport")) {
        bundle.putBoolean("doExport", (boolean) this.arguments.get("doExport"));
      }
      return bundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_main_to_project_editor;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getProjectID() {
      return (String) arguments.get("projectID");
    }

    @SuppressWarnings("unchecked")
    public boolean getDoExport() {
      return (boolean) this.arguments.get("doExport");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionMainToProjectEditor that = (ActionMainToProjectEditor) object;
      if (arguments.containsKey("projectID") != that.arguments.containsKey("projectID")) {
        return false;
      }
      if (getProjectID() != null ? !getProjectID().equals(that.getProjectID()) : that.getProjectID() != null) {
        return false;
      }
      if (arguments.containsKey("doExport") != that.arguments.containsKey("doExport")) {
        return false;
      }
      if (getDoExport() != that.getDoExport()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds values in as result * 31 + value from 1, with true counting as 1 and false as 0. For
      // example, projectID "a" (hash 97) and doExport true give 31 + 97 = 128, then 128 * 31 + 1 =
      // 3969, then 3969 * 31 = 123039 plus the action id.
      int result = 1;
      result = 31 * result + (getProjectID() != null ? getProjectID().hashCode() : 0);
      result = 31 * result + (getDoExport() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainToProjectEditor(actionId=" + getActionId() + "){"
          + "projectID=" + getProjectID()
          + ", doExport=" + getDoExport()
          + "}";
    }
  }
}
