/*
 * Clamps each setTarget to min..max and notifies the listener, and falls back to fallback while
 * unset.
 */
package app.ui.ranged

sealed class RangedValue(
  private val listener: Listener
) {
  
  var min: Int = 0
  
  var max: Int = 0
  
  var fallback: Int = 0
  
  var target: Int = -1
    private set
  
  var enabled: Boolean = true
  
  /**
   * With min 0 and max 10, setTarget(15) stores 10, so this returns 10 rather than fallback.
   */
  val value: Int get() = target.takeIf { it != -1 } ?: fallback
  
  fun setTarget(value: Int): RangedValue {
    target = value.coerceIn(min, max)
    listener.onValueChanged(this)
    return this
  }
  
  interface Listener {
    fun onValueChanged(value: RangedValue)
  }
}
