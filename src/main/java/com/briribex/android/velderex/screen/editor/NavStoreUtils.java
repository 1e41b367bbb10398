package com.briribex.android.velderex.screen.editor;

/**
 * Arguments travel in the map under the keys "projectId" and "projectName". These key names must
 * match what the export destination reads.
 */
public final class NavStoreUtils {

  public static androidx.lifecycle.g0_2.b_2 getViewModelStore(androidx.navigation.f_2 backStackEntry,
                                           String entryName, String storeName) {
    // Each value is passed with its caller-given name to the same check before it is used or
    // returned.
    ol.d_2.e(backStackEntry, entryName);
    androidx.lifecycle.g0_2.b_2 viewModelStore = backStackEntry.a();
    ol.d_2.e(viewModelStore, storeName);
    return viewModelStore;
  }
}
