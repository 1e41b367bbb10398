/*
 * Builds the navigation request that moves from the template editor to the outline editor,
 * carrying a project id, a template id and a focus index. The static factory creates an action
 * object whose map holds all three values, and setters can replace them before the navigation
 * library reads getActionId and getArguments. getArguments copies the map into a Bundle under the
 * same string keys, so the destination must read "projectId", "templateId" and "focusIndex" with
 * matching types. equals and hashCode compare the three values plus the action id.
 */
package com.briribex.android.velderex.screen.editor;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class TemplateEditorFragmentDirections {
  /**
   * The constructor is private, so the class is only a holder for the static factory.
   */
  private TemplateEditorFragmentDirections() {
  }

  /**
   * Null checks run in the action's constructor, so a null id fails here with
   * IllegalArgumentException rather than at navigation time; focusIndex is a primitive, so any
   * int, negatives included, passes unchecked.
   */
  @NonNull
  public static ActionSelectTemplateToEditOutline actionSelectTemplateToEditOutline(
      @NonNull String projectId, @NonNull String templateId, int focusIndex) {
    return new ActionSelectTemplateToEditOutline(projectId, templateId, focusIndex);
  }

  public static class ActionSelectTemplateToEditOutline implements NavDirections {
    /**
     * Raw map keyed by argument name: String values for the two ids and a boxed Integer for
     * focusIndex, which the casts in the getters rely on.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSelectTemplateToEditOutline(@NonNull String projectId,
        @NonNull String templateId, int focusIndex) {
      // @NonNull is not enforced at runtime, hence the explicit check; projectId is checked before
      // templateId, so with both null the message names projectId.
      if (projectId == null) {
        throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectId", projectId);
      if (templateId == null) {
        throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("templateId", templateId);
      // focusIndex is autoboxed to Integer here and unboxed again by getFocusIndex and
      // getArguments.
      this.arguments.put("focusIndex", focusIndex);
    }

    /**
     * Setters return this so calls chain, e.g. actionSelectTemplateToEditOutline("p", "t",
     * 0).setFocusIndex(3) puts focusIndex 3 into the Bundle.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionSelectTemplateToEditOutline setProjectId(@NonNull String projectId) {
      if (projectId == null) {
        throw new IllegalArgumentException("Argument \"projectId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("projectId", projectId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionSelectTemplateToEditOutline setTemplateId(@NonNull String templateId) {
      if (templateId == null) {
        throw new IllegalArgumentException("Argument \"templateId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("templateId", templateId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionSelectTemplateToEditOutline setFocusIndex(int focusIndex) {
      this.arguments.put("focusIndex", focusIndex);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each key is copied only if present; the constructor stores all three and nothing removes
      // them, so the Bundle ends up with three entries.
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("projectId")) {
        String projectId = (String) arguments.get("projectId");
        __outArguments.putString("projectId", projectId);
      }
      if (arguments.containsKey("templateId")) {
        String templateId = (String) arguments.get("templateId");
        __outArguments.putString("templateId", templateId);
      }
      if (arguments.containsKey("focusIndex")) {
        int focusIndex = (int) arguments.get("focusIndex");
        __outArguments.putInt("focusIndex", focusIndex);
      }
      return __outArguments;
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

    @SuppressWarnings("unchecked")
    public int getFocusIndex() {
      return (int) arguments.get("focusIndex");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSelectTemplateToEditOutline that = (ActionSelectTemplateToEditOutline) object;
      // Key presence is compared before the value, so an absent key and a key mapped to null are
      // told apart.
      if (arguments.containsKey("projectId") != that.arguments.containsKey("projectId")) {
        return false;
      }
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
      // Every instance returns the same action id, so in practice only the three arguments decide
      // equality.
      if (getActionId() != that.getActionId()) {
          return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Hashes the same fields that equals compares, each step multiplying by 31, so equal objects
      // get equal hashes; a null id adds 0.
      int result = 1;
      result = 31 * result + (getProjectId() != null ? getProjectId().hashCode() : 0);
      result = 31 * result + (getTemplateId() != null ? getTemplateId().hashCode() : 0);
      result = 31 * result + getFocusIndex();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSelectTemplateToEditOutline(actionId=" + getActionId() + "){"
          + "projectId=" + getProjectId()
          + ", templateId=" + getTemplateId()
          + ", focusIndex=" + getFocusIndex()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of the navigation action that links the two screens in the navigation graph.
      return R.id.action_select_template_to_edit_outline;
    }
  }
}
