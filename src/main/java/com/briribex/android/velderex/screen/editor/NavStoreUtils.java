/*
 * Reads the ViewModelStore owned by a navigation back-stack entry, failing fast if the entry or
 * its store is null.
 */
package com.briribex.android.velderex.screen.editor;

public final class NavStoreUtils {

  public static androidx.lifecycle.ViewModelStore getViewModelStore(androidx.navigation.NavBackStackEntry backStackEntry,
                                           String entryName, String storeName) {
    // Throws NullPointerException naming entryName when backStackEntry is null.
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(backStackEntry, entryName);
    androidx.lifecycle.ViewModelStore viewModelStore = backStackEntry.getViewModelStore();
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewModelStore, storeName);
    return viewModelStore;
  }
}
