package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class ScaleValue(listener: Listener) : RangedValue(listener)
