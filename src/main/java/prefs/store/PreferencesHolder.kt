/*
 * Pairs SharedPreferences with an optional key set; keys may be null.
 */
package prefs.store

import android.content.SharedPreferences

public class PreferencesHolder public constructor(
  public val prefs: SharedPreferences,
  public val keys: Set<String>?
)
