package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class DelayValue(listener: Listener) : RangedValue(listener)
