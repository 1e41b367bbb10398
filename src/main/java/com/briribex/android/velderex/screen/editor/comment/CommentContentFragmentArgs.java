/*
 * Carries a single int argument, "index", into the comment content screen. fromBundle reads it
 * from the Bundle the fragment receives and fails if the key is absent, and toBundle writes it
 * back under the same key. The Builder creates an instance or copies an existing one, so a caller
 * can change the index before building.
 */
package com.briribex.android.velderex.screen.editor.comment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CommentContentFragmentArgs implements NavArgs {
  /**
   * Map from argument name to boxed value; only "index" is ever stored.
   */
  private final HashMap arguments = new HashMap();

  private CommentContentFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CommentContentFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CommentContentFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CommentContentFragmentArgs __result = new CommentContentFragmentArgs();
    // The class loader is set before any read, so the Bundle unparcels its values with this app's
    // classes.
    bundle.setClassLoader(CommentContentFragmentArgs.class.getClassLoader());
    // Index has no default, so a missing key is an error instead of silently becoming 0, which
    // getInt would return on its own.
    if (bundle.containsKey("index")) {
      int index;
      index = bundle.getInt("index");
      __result.arguments.put("index", index);
    } else {
      throw new IllegalArgumentException("Required argument \"index\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getIndex() {
    return (int) arguments.get("index");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("index")) {
      int index = (int) arguments.get("index");
      __result.putInt("index", index);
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
    CommentContentFragmentArgs that = (CommentContentFragmentArgs) object;
    if (arguments.containsKey("index") != that.arguments.containsKey("index")) {
      return false;
    }
    if (getIndex() != that.getIndex()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + getIndex();
    return result;
  }

  @Override
  public String toString() {
    return "CommentContentFragmentArgs{"
        + "index=" + getIndex()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * This constructor requires the index, so every instance it builds has the key.
     */
    public Builder(int index) {
      this.arguments.put("index", index);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull CommentContentFragmentArgs original) {
      // Copies the original's entries, so later setIndex calls change only the builder, not the
      // original.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public CommentContentFragmentArgs build() {
      // The private constructor copies the builder's map, so editing the builder after build
      // leaves the built args unchanged.
      CommentContentFragmentArgs result = new CommentContentFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setIndex(int index) {
      this.arguments.put("index", index);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getIndex() {
      return (int) arguments.get("index");
    }
  }
}
