package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class DurationValue(listener: Listener) : RangedValue(listener)
