package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class SpeedValue(listener: Listener) : RangedValue(listener)
